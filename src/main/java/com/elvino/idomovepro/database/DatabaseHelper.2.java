package com.elvino.idomovepro.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.List;
import unnamed.RestCallback;
import unnamed.TagLogger;

/**
 * Owns the app's SQLite schema. onCreate builds the countries reference table and the per-user
 * tables, each keyed by an autoincrement id and tagged with a uid column.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {

    /**
     * Starts as an empty list on every new helper instance and is not persisted with the database.
     */
    List<String> entries = new ArrayList<>();

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema version yet, inside a
     * transaction it opened. A SQLException never leaves this method because of the catch below.
     * The helper therefore commits whatever statements already ran and stores the new version. A
     * failure part way through leaves the later tables and indexes absent, and this method is not
     * called again for that file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // Only this table and the indexes use IF NOT EXISTS. The plain CREATE TABLE statements
            // below throw if their table already exists, and that ends the method at that point.
            // AUTOINCREMENT makes SQLite keep the highest id in sqlite_sequence, so ids of deleted
            // rows are never reused. The single-quoted identifiers resolve to the plain names, so
            // other queries can refer to countries and its columns unquoted.
            String createCountryList = "CREATE TABLE IF NOT EXISTS 'countries' (\n" +
                    "\t'idCountry' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                    "\t'countryCode' TEXT NOT NULL DEFAULT '',\n" +
                    "\t'countryName' TEXT NOT NULL DEFAULT '',\n" +
                    "\t'currencyCode' TEXT DEFAULT NULL,\n" +
                    "\t'continentName' TEXT DEFAULT NULL,\n" +
                    "\t'continent' TEXT DEFAULT NULL,\n" +
                    "\t'isoAlpha3' TEXT DEFAULT NULL\n" +
                    " )";
            db.execSQL(createCountryList);

            // Each tuple must keep the six columns in the order listed here. Values are
            // single-quoted SQL literals, so a name containing an apostrophe has to be written
            // with the apostrophe doubled. Antarctica carries '' for currencyCode rather than
            // NULL, so a null check on that column does not catch it. The string 'NA' is both
            // Namibia's countryCode and the continent code for North America, so a query on 'NA'
            // must name the column it filters. countryCode has no unique constraint, so running
            // this insert twice duplicates every country instead of failing.
            String insertCountryList = "INSERT INTO 'countries' ('countryCode', 'countryName', 'currencyCode', 'continentName', 'continent', 'isoAlpha3') VALUES " +
                    "('AD', 'Andorra', 'EUR', 'Europe', 'EU', 'AND')," +
                    "('AE', 'United Arab Emirates', 'AED', 'Asia', 'AS', 'ARE')," +
                    "('AF', 'Afghanistan', 'AFN', 'Asia', 'AS', 'AFG')," +
                    "('AG', 'Antigua and Barbuda', 'XCD', 'North America', 'NA', 'ATG')," +
                    "('AI', 'Anguilla', 'XCD', 'North America', 'NA', 'AIA')," +
                    "('AL', 'Albania', 'ALL', 'Europe', 'EU', 'ALB')," +
                    "('AM', 'Armenia', 'AMD', 'Asia', 'AS', 'ARM')," +
                    "('AO', 'Angola', 'AOA', 'Africa', 'AF', 'AGO')," +
                    "('AQ', 'Antarctica', '', 'Antarctica', 'AN', 'ATA')," +
                    "('AR', 'Argentina', 'ARS', 'South America', 'SA', 'ARG')," +
                    "('AS', 'American Samoa', 'USD', 'Oceania', 'OC', 'ASM')," +
                    "('AT', 'Austria', 'EUR', 'Europe', 'EU', 'AUT')," +
                    "('AU', 'Australia', 'AUD', 'Oceania', 'OC', 'AUS')," +
                    "('AW', 'Aruba', 'AWG', 'North America', 'NA', 'ABW')," +
                    "('AX', 'Åland', 'EUR', 'Europe', 'EU', 'ALA')," +
                    "('AZ', 'Azerbaijan', 'AZN', 'Asia', 'AS', 'AZE')," +
                    "('BA', 'Bosnia and Herzegovina', 'BAM', 'Europe', 'EU', 'BIH')," +
                    "('BB', 'Barbados', 'BBD', 'North America', 'NA', 'BRB')," +
                    "('BD', 'Bangladesh', 'BDT', 'Asia', 'AS', 'BGD')," +
                    "('BE', 'Belgium', 'EUR', 'Europe', 'EU', 'BEL')," +
                    "('BF', 'Burkina Faso', 'XOF', 'Africa', 'AF', 'BFA')," +
                    "('BG', 'Bulgaria', 'BGN', 'Europe', 'EU', 'BGR')," +
                    "('BH', 'Bahrain', 'BHD', 'Asia', 'AS', 'BHR')," +
                    "('BI', 'Burundi', 'BIF', 'Africa', 'AF', 'BDI')," +
                    "('BJ', 'Benin', 'XOF', 'Africa', 'AF', 'BEN')," +
                    "('BL', 'Saint Barthélemy', 'EUR', 'North America', 'NA', 'BLM')," +
                    "('BM', 'Bermuda', 'BMD', 'North America', 'NA', 'BMU')," +
                    "('BN', 'Brunei', 'BND', 'Asia', 'AS', 'BRN')," +
                    "('BO', 'Bolivia', 'BOB', 'South America', 'SA', 'BOL')," +
                    "('BQ', 'Bonaire', 'USD', 'North America', 'NA', 'BES')," +
                    "('BR', 'Brazil', 'BRL', 'South America', 'SA', 'BRA')," +
                    "('BS', 'Bahamas', 'BSD', 'North America', 'NA', 'BHS')," +
                    "('BT', 'Bhutan', 'BTN', 'Asia', 'AS', 'BTN')," +
                    "('BV', 'Bouvet Island', 'NOK', 'Antarctica', 'AN', 'BVT')," +
                    "('BW', 'Botswana', 'BWP', 'Africa', 'AF', 'BWA')," +
                    "('BY', 'Belarus', 'BYR', 'Europe', 'EU', 'BLR')," +
                    "('BZ', 'Belize', 'BZD', 'North America', 'NA', 'BLZ')," +
                    "('CA', 'Canada', 'CAD', 'North America', 'NA', 'CAN')," +
                    "('CC', 'Cocos [Keeling] Islands', 'AUD', 'Asia', 'AS', 'CCK')," +
                    "('CD', 'Democratic Republic of the Congo', 'CDF', 'Africa', 'AF', 'COD')," +
                    "('CF', 'Central African Republic', 'XAF', 'Africa', 'AF', 'CAF')," +
                    "('CG', 'Republic of the Congo', 'XAF', 'Africa', 'AF', 'COG')," +
                    "('CH', 'Switzerland', 'CHF', 'Europe', 'EU', 'CHE')," +
                    "('CI', 'Ivory Coast', 'XOF', 'Africa', 'AF', 'CIV')," +
                    "('CK', 'Cook Islands', 'NZD', 'Oceania', 'OC', 'COK')," +
                    "('CL', 'Chile', 'CLP', 'South America', 'SA', 'CHL')," +
                    "('CM', 'Cameroon', 'XAF', 'Africa', 'AF', 'CMR')," +
                    "('CN', 'China', 'CNY', 'Asia', 'AS', 'CHN')," +
                    "('CO', 'Colombia', 'COP', 'South America', 'SA', 'COL')," +
                    "('CR', 'Costa Rica', 'CRC', 'North America', 'NA', 'CRI')," +
                    "('CU', 'Cuba', 'CUP', 'North America', 'NA', 'CUB')," +
                    "('CV', 'Cape Verde', 'CVE', 'Africa', 'AF', 'CPV')," +
                    "('CW', 'Curacao', 'ANG', 'North America', 'NA', 'CUW')," +
                    "('CX', 'Christmas Island', 'AUD', 'Asia', 'AS', 'CXR')," +
                    "('CY', 'Cyprus', 'EUR', 'Europe', 'EU', 'CYP')," +
                    "('CZ', 'Czech Republic', 'CZK', 'Europe', 'EU', 'CZE')," +
                    "('DE', 'Germany', 'EUR', 'Europe', 'EU', 'DEU')," +
                    "('DJ', 'Djibouti', 'DJF', 'Africa', 'AF', 'DJI')," +
                    "('DK', 'Denmark', 'DKK', 'Europe', 'EU', 'DNK')," +
                    "('DM', 'Dominica', 'XCD', 'North America', 'NA', 'DMA')," +
                    "('DO', 'Dominican Republic', 'DOP', 'North America', 'NA', 'DOM')," +
                    "('DZ', 'Algeria', 'DZD', 'Africa', 'AF', 'DZA')," +
                    "('EC', 'Ecuador', 'USD', 'South America', 'SA', 'ECU')," +
                    "('EE', 'Estonia', 'EUR', 'Europe', 'EU', 'EST')," +
                    "('EG', 'Egypt', 'EGP', 'Africa', 'AF', 'EGY')," +
                    "('EH', 'Western Sahara', 'MAD', 'Africa', 'AF', 'ESH')," +
                    "('ER', 'Eritrea', 'ERN', 'Africa', 'AF', 'ERI')," +
                    "('ES', 'Spain', 'EUR', 'Europe', 'EU', 'ESP')," +
                    "('ET', 'Ethiopia', 'ETB', 'Africa', 'AF', 'ETH')," +
                    "('FI', 'Finland', 'EUR', 'Europe', 'EU', 'FIN')," +
                    "('FJ', 'Fiji', 'FJD', 'Oceania', 'OC', 'FJI')," +
                    "('FK', 'Falkland Islands', 'FKP', 'South America', 'SA', 'FLK')," +
                    "('FM', 'Micronesia', 'USD', 'Oceania', 'OC', 'FSM')," +
                    "('FO', 'Faroe Islands', 'DKK', 'Europe', 'EU', 'FRO')," +
                    "('FR', 'France', 'EUR', 'Europe', 'EU', 'FRA')," +
                    "('GA', 'Gabon', 'XAF', 'Africa', 'AF', 'GAB')," +
                    "('GB', 'United Kingdom', 'GBP', 'Europe', 'EU', 'GBR')," +
                    "('GD', 'Grenada', 'XCD', 'North America', 'NA', 'GRD')," +
                    "('GE', 'Georgia', 'GEL', 'Asia', 'AS', 'GEO')," +
                    "('GF', 'French Guiana', 'EUR', 'South America', 'SA', 'GUF')," +
                    "('GG', 'Guernsey', 'GBP', 'Europe', 'EU', 'GGY')," +
                    "('GH', 'Ghana', 'GHS', 'Africa', 'AF', 'GHA')," +
                    "('GI', 'Gibraltar', 'GIP', 'Europe', 'EU', 'GIB')," +
                    "('GL', 'Greenland', 'DKK', 'North America', 'NA', 'GRL')," +
                    "('GM', 'Gambia', 'GMD', 'Africa', 'AF', 'GMB')," +
                    "('GN', 'Guinea', 'GNF', 'Africa', 'AF', 'GIN')," +
                    "('GP', 'Guadeloupe', 'EUR', 'North America', 'NA', 'GLP')," +
                    "('GQ', 'Equatorial Guinea', 'XAF', 'Africa', 'AF', 'GNQ')," +
                    "('GR', 'Greece', 'EUR', 'Europe', 'EU', 'GRC')," +
                    "('GS', 'South Georgia and the South Sandwich Islands', 'GBP', 'Antarctica', 'AN', 'SGS')," +
                    "('GT', 'Guatemala', 'GTQ', 'North America', 'NA', 'GTM')," +
                    "('GU', 'Guam', 'USD', 'Oceania', 'OC', 'GUM')," +
                    "('GW', 'Guinea-Bissau', 'XOF', 'Africa', 'AF', 'GNB')," +
                    "('GY', 'Guyana', 'GYD', 'South America', 'SA', 'GUY')," +
                    "('HK', 'Hong Kong', 'HKD', 'Asia', 'AS', 'HKG')," +
                    "('HM', 'Heard Island and McDonald Islands', 'AUD', 'Antarctica', 'AN', 'HMD')," +
                    "('HN', 'Honduras', 'HNL', 'North America', 'NA', 'HND')," +
                    "('HR', 'Croatia', 'HRK', 'Europe', 'EU', 'HRV')," +
                    "('HT', 'Haiti', 'HTG', 'North America', 'NA', 'HTI')," +
                    "('HU', 'Hungary', 'HUF', 'Europe', 'EU', 'HUN')," +
                    "('ID', 'Indonesia', 'IDR', 'Asia', 'AS', 'IDN')," +
                    "('IE', 'Ireland', 'EUR', 'Europe', 'EU', 'IRL')," +
                    "('IL', 'Israel', 'ILS', 'Asia', 'AS', 'ISR')," +
                    "('IM', 'Isle of Man', 'GBP', 'Europe', 'EU', 'IMN')," +
                    "('IN', 'India', 'INR', 'Asia', 'AS', 'IND')," +
                    "('IO', 'British Indian Ocean Territory', 'USD', 'Asia', 'AS', 'IOT')," +
                    "('IQ', 'Iraq', 'IQD', 'Asia', 'AS', 'IRQ')," +
                    "('IR', 'Iran', 'IRR', 'Asia', 'AS', 'IRN')," +
                    "('IS', 'Iceland', 'ISK', 'Europe', 'EU', 'ISL')," +
                    "('IT', 'Italy', 'EUR', 'Europe', 'EU', 'ITA')," +
                    "('JE', 'Jersey', 'GBP', 'Europe', 'EU', 'JEY')," +
                    "('JM', 'Jamaica', 'JMD', 'North America', 'NA', 'JAM')," +
                    "('JO', 'Jordan', 'JOD', 'Asia', 'AS', 'JOR')," +
                    "('JP', 'Japan', 'JPY', 'Asia', 'AS', 'JPN')," +
                    "('KE', 'Kenya', 'KES', 'Africa', 'AF', 'KEN')," +
                    "('KG', 'Kyrgyzstan', 'KGS', 'Asia', 'AS', 'KGZ')," +
                    "('KH', 'Cambodia', 'KHR', 'Asia', 'AS', 'KHM')," +
                    "('KI', 'Kiribati', 'AUD', 'Oceania', 'OC', 'KIR')," +
                    "('KM', 'Comoros', 'KMF', 'Africa', 'AF', 'COM')," +
                    "('KN', 'Saint Kitts and Nevis', 'XCD', 'North America', 'NA', 'KNA')," +
                    "('KP', 'North Korea', 'KPW', 'Asia', 'AS', 'PRK')," +
                    "('KR', 'South Korea', 'KRW', 'Asia', 'AS', 'KOR')," +
                    "('KW', 'Kuwait', 'KWD', 'Asia', 'AS', 'KWT')," +
                    "('KY', 'Cayman Islands', 'KYD', 'North America', 'NA', 'CYM')," +
                    "('KZ', 'Kazakhstan', 'KZT', 'Asia', 'AS', 'KAZ')," +
                    "('LA', 'Laos', 'LAK', 'Asia', 'AS', 'LAO')," +
                    "('LB', 'Lebanon', 'LBP', 'Asia', 'AS', 'LBN')," +
                    "('LC', 'Saint Lucia', 'XCD', 'North America', 'NA', 'LCA')," +
                    "('LI', 'Liechtenstein', 'CHF', 'Europe', 'EU', 'LIE')," +
                    "('LK', 'Sri Lanka', 'LKR', 'Asia', 'AS', 'LKA')," +
                    "('LR', 'Liberia', 'LRD', 'Africa', 'AF', 'LBR')," +
                    "('LS', 'Lesotho', 'LSL', 'Africa', 'AF', 'LSO')," +
                    "('LT', 'Lithuania', 'LTL', 'Europe', 'EU', 'LTU')," +
                    "('LU', 'Luxembourg', 'EUR', 'Europe', 'EU', 'LUX')," +
                    "('LV', 'Latvia', 'EUR', 'Europe', 'EU', 'LVA')," +
                    "('LY', 'Libya', 'LYD', 'Africa', 'AF', 'LBY')," +
                    "('MA', 'Morocco', 'MAD', 'Africa', 'AF', 'MAR')," +
                    "('MC', 'Monaco', 'EUR', 'Europe', 'EU', 'MCO')," +
                    "('MD', 'Moldova', 'MDL', 'Europe', 'EU', 'MDA')," +
                    "('ME', 'Montenegro', 'EUR', 'Europe', 'EU', 'MNE')," +
                    "('MF', 'Saint Martin', 'EUR', 'North America', 'NA', 'MAF')," +
                    "('MG', 'Madagascar', 'MGA', 'Africa', 'AF', 'MDG')," +
                    "('MH', 'Marshall Islands', 'USD', 'Oceania', 'OC', 'MHL')," +
                    "('MK', 'Macedonia', 'MKD', 'Europe', 'EU', 'MKD')," +
                    "('ML', 'Mali', 'XOF', 'Africa', 'AF', 'MLI')," +
                    "('MM', 'Myanmar [Burma]', 'MMK', 'Asia', 'AS', 'MMR')," +
                    "('MN', 'Mongolia', 'MNT', 'Asia', 'AS', 'MNG')," +
                    "('MO', 'Macao', 'MOP', 'Asia', 'AS', 'MAC')," +
                    "('MP', 'Northern Mariana Islands', 'USD', 'Oceania', 'OC', 'MNP')," +
                    "('MQ', 'Martinique', 'EUR', 'North America', 'NA', 'MTQ')," +
                    "('MR', 'Mauritania', 'MRO', 'Africa', 'AF', 'MRT')," +
                    "('MS', 'Montserrat', 'XCD', 'North America', 'NA', 'MSR')," +
                    "('MT', 'Malta', 'EUR', 'Europe', 'EU', 'MLT')," +
                    "('MU', 'Mauritius', 'MUR', 'Africa', 'AF', 'MUS')," +
                    "('MV', 'Maldives', 'MVR', 'Asia', 'AS', 'MDV')," +
                    "('MW', 'Malawi', 'MWK', 'Africa', 'AF', 'MWI')," +
                    "('MX', 'Mexico', 'MXN', 'North America', 'NA', 'MEX')," +
                    "('MY', 'Malaysia', 'MYR', 'Asia', 'AS', 'MYS')," +
                    "('MZ', 'Mozambique', 'MZN', 'Africa', 'AF', 'MOZ')," +
                    "('NA', 'Namibia', 'NAD', 'Africa', 'AF', 'NAM')," +
                    "('NC', 'New Caledonia', 'XPF', 'Oceania', 'OC', 'NCL')," +
                    "('NE', 'Niger', 'XOF', 'Africa', 'AF', 'NER')," +
                    "('NF', 'Norfolk Island', 'AUD', 'Oceania', 'OC', 'NFK')," +
                    "('NG', 'Nigeria', 'NGN', 'Africa', 'AF', 'NGA')," +
                    "('NI', 'Nicaragua', 'NIO', 'North America', 'NA', 'NIC')," +
                    "('NL', 'Netherlands', 'EUR', 'Europe', 'EU', 'NLD')," +
                    "('NO', 'Norway', 'NOK', 'Europe', 'EU', 'NOR')," +
                    "('NP', 'Nepal', 'NPR', 'Asia', 'AS', 'NPL')," +
                    "('NR', 'Nauru', 'AUD', 'Oceania', 'OC', 'NRU')," +
                    "('NU', 'Niue', 'NZD', 'Oceania', 'OC', 'NIU')," +
                    "('NZ', 'New Zealand', 'NZD', 'Oceania', 'OC', 'NZL')," +
                    "('OM', 'Oman', 'OMR', 'Asia', 'AS', 'OMN')," +
                    "('PA', 'Panama', 'PAB', 'North America', 'NA', 'PAN')," +
                    "('PE', 'Peru', 'PEN', 'South America', 'SA', 'PER')," +
                    "('PF', 'French Polynesia', 'XPF', 'Oceania', 'OC', 'PYF')," +
                    "('PG', 'Papua New Guinea', 'PGK', 'Oceania', 'OC', 'PNG')," +
                    "('PH', 'Philippines', 'PHP', 'Asia', 'AS', 'PHL')," +
                    "('PK', 'Pakistan', 'PKR', 'Asia', 'AS', 'PAK')," +
                    "('PL', 'Poland', 'PLN', 'Europe', 'EU', 'POL')," +
                    "('PM', 'Saint Pierre and Miquelon', 'EUR', 'North America', 'NA', 'SPM')," +
                    "('PN', 'Pitcairn Islands', 'NZD', 'Oceania', 'OC', 'PCN')," +
                    "('PR', 'Puerto Rico', 'USD', 'North America', 'NA', 'PRI')," +
                    "('PS', 'Palestine', 'ILS', 'Asia', 'AS', 'PSE')," +
                    "('PT', 'Portugal', 'EUR', 'Europe', 'EU', 'PRT')," +
                    "('PW', 'Palau', 'USD', 'Oceania', 'OC', 'PLW')," +
                    "('PY', 'Paraguay', 'PYG', 'South America', 'SA', 'PRY')," +
                    "('QA', 'Qatar', 'QAR', 'Asia', 'AS', 'QAT')," +
                    "('RE', 'Réunion', 'EUR', 'Africa', 'AF', 'REU')," +
                    "('RO', 'Romania', 'RON', 'Europe', 'EU', 'ROU')," +
                    "('RS', 'Serbia', 'RSD', 'Europe', 'EU', 'SRB')," +
                    "('RU', 'Russia', 'RUB', 'Europe', 'EU', 'RUS')," +
                    "('RW', 'Rwanda', 'RWF', 'Africa', 'AF', 'RWA')," +
                    "('SA', 'Saudi Arabia', 'SAR', 'Asia', 'AS', 'SAU')," +
                    "('SB', 'Solomon Islands', 'SBD', 'Oceania', 'OC', 'SLB')," +
                    "('SC', 'Seychelles', 'SCR', 'Africa', 'AF', 'SYC')," +
                    "('SD', 'Sudan', 'SDG', 'Africa', 'AF', 'SDN')," +
                    "('SE', 'Sweden', 'SEK', 'Europe', 'EU', 'SWE')," +
                    "('SG', 'Singapore', 'SGD', 'Asia', 'AS', 'SGP')," +
                    "('SH', 'Saint Helena', 'SHP', 'Africa', 'AF', 'SHN')," +
                    "('SI', 'Slovenia', 'EUR', 'Europe', 'EU', 'SVN')," +
                    "('SJ', 'Svalbard and Jan Mayen', 'NOK', 'Europe', 'EU', 'SJM')," +
                    "('SK', 'Slovakia', 'EUR', 'Europe', 'EU', 'SVK')," +
                    "('SL', 'Sierra Leone', 'SLL', 'Africa', 'AF', 'SLE')," +
                    "('SM', 'San Marino', 'EUR', 'Europe', 'EU', 'SMR')," +
                    "('SN', 'Senegal', 'XOF', 'Africa', 'AF', 'SEN')," +
                    "('SO', 'Somalia', 'SOS', 'Africa', 'AF', 'SOM')," +
                    "('SR', 'Suriname', 'SRD', 'South America', 'SA', 'SUR')," +
                    "('SS', 'South Sudan', 'SSP', 'Africa', 'AF', 'SSD')," +
                    "('ST', 'São Tomé and Príncipe', 'STD', 'Africa', 'AF', 'STP')," +
                    "('SV', 'El Salvador', 'USD', 'North America', 'NA', 'SLV')," +
                    "('SX', 'Sint Maarten', 'ANG', 'North America', 'NA', 'SXM')," +
                    "('SY', 'Syria', 'SYP', 'Asia', 'AS', 'SYR')," +
                    "('SZ', 'Swaziland', 'SZL', 'Africa', 'AF', 'SWZ')," +
                    "('TC', 'Turks and Caicos Islands', 'USD', 'North America', 'NA', 'TCA')," +
                    "('TD', 'Chad', 'XAF', 'Africa', 'AF', 'TCD')," +
                    "('TF', 'French Southern Territories', 'EUR', 'Antarctica', 'AN', 'ATF')," +
                    "('TG', 'Togo', 'XOF', 'Africa', 'AF', 'TGO')," +
                    "('TH', 'Thailand', 'THB', 'Asia', 'AS', 'THA')," +
                    "('TJ', 'Tajikistan', 'TJS', 'Asia', 'AS', 'TJK')," +
                    "('TK', 'Tokelau', 'NZD', 'Oceania', 'OC', 'TKL')," +
                    "('TL', 'East Timor', 'USD', 'Oceania', 'OC', 'TLS')," +
                    "('TM', 'Turkmenistan', 'TMT', 'Asia', 'AS', 'TKM')," +
                    "('TN', 'Tunisia', 'TND', 'Africa', 'AF', 'TUN')," +
                    "('TO', 'Tonga', 'TOP', 'Oceania', 'OC', 'TON')," +
                    "('TR', 'Turkey', 'TRY', 'Asia', 'AS', 'TUR')," +
                    "('TT', 'Trinidad and Tobago', 'TTD', 'North America', 'NA', 'TTO')," +
                    "('TV', 'Tuvalu', 'AUD', 'Oceania', 'OC', 'TUV')," +
                    "('TW', 'Taiwan', 'TWD', 'Asia', 'AS', 'TWN')," +
                    "('TZ', 'Tanzania', 'TZS', 'Africa', 'AF', 'TZA')," +
                    "('UA', 'Ukraine', 'UAH', 'Europe', 'EU', 'UKR')," +
                    "('UG', 'Uganda', 'UGX', 'Africa', 'AF', 'UGA')," +
                    "('UM', 'U.S. Minor Outlying Islands', 'USD', 'Oceania', 'OC', 'UMI')," +
                    "('US', 'United States', 'USD', 'North America', 'NA', 'USA')," +
                    "('UY', 'Uruguay', 'UYU', 'South America', 'SA', 'URY')," +
                    "('UZ', 'Uzbekistan', 'UZS', 'Asia', 'AS', 'UZB')," +
                    "('VA', 'Vatican City', 'EUR', 'Europe', 'EU', 'VAT')," +
                    "('VC', 'Saint Vincent and the Grenadines', 'XCD', 'North America', 'NA', 'VCT')," +
                    "('VE', 'Venezuela', 'VEF', 'South America', 'SA', 'VEN')," +
                    "('VG', 'British Virgin Islands', 'USD', 'North America', 'NA', 'VGB')," +
                    "('VI', 'U.S. Virgin Islands', 'USD', 'North America', 'NA', 'VIR')," +
                    "('VN', 'Vietnam', 'VND', 'Asia', 'AS', 'VNM')," +
                    "('VU', 'Vanuatu', 'VUV', 'Oceania', 'OC', 'VUT')," +
                    "('WF', 'Wallis and Futuna', 'XPF', 'Oceania', 'OC', 'WLF')," +
                    "('WS', 'Samoa', 'WST', 'Oceania', 'OC', 'WSM')," +
                    "('XK', 'Kosovo', 'EUR', 'Europe', 'EU', 'XKX')," +
                    "('YE', 'Yemen', 'YER', 'Asia', 'AS', 'YEM')," +
                    "('YT', 'Mayotte', 'EUR', 'Africa', 'AF', 'MYT')," +
                    "('ZA', 'South Africa', 'ZAR', 'Africa', 'AF', 'ZAF')," +
                    "('ZM', 'Zambia', 'ZMW', 'Africa', 'AF', 'ZMB')," +
                    "('ZW', 'Zimbabwe', 'ZWL', 'Africa', 'AF', 'ZWE')";

            // All countries go in with one statement, so a syntax error in any single tuple
            // rejects the whole list. Through the catch below, it also skips every table and index
            // created after this point.
            db.execSQL(insertCountryList);

            // Every column in this and the following tables up to heartBeatData is TEXT, so values
            // such as steps, calories or hours are stored as strings. They sort and compare as
            // text, so '9' ranks above '10' unless a query casts them. SUM still adds them,
            // because SQLite converts numeric-looking text.
            String CREATE_USERINFO_TABLE = "CREATE TABLE userinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,first_name TEXT,last_name TEXT,dob TEXT,"
                    + "phone TEXT,eid TEXT,buddy_name TEXT,gender TEXT,"
                    + "height TEXT,weight TEXT,buddy_type TEXT,buddy_level TEXT,"
                    + "buddy_SKIN TEXT,buddy_ANIM TEXT,account_type TEXT,"
                    + "subcription_plan_id TEXT,subscribed_moves TEXT,"
                    + "is_daily_target_set TEXT,activity_current TEXT,"
                    + "device_active TEXT)";
            db.execSQL(CREATE_USERINFO_TABLE);

            String CREATE_REALTIMEDATA_TABLE = "CREATE TABLE realtimedata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,device_type TEXT,activity_current TEXT,steps TEXT,"
                    + "calories TEXT,time TEXT,date TEXT,hour TEXT,"
                    + "distance TEXT,start_count TEXT)";
            // Holds one row per reading, with no unique constraint, so repeated inserts of the
            // same uid, date and hour add separate rows.
            db.execSQL(CREATE_REALTIMEDATA_TABLE);

            String CREATE_HOURLYDATA_TABLE = "CREATE TABLE hourlydata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,date TEXT,hour TEXT,steps_walking TEXT,"
                    + "steps_running TEXT,steps_cycling TEXT,calories_walking TEXT,"
                    + "calories_running TEXT,calories_cycling TEXT,time_walking TEXT,"
                    + "time_running TEXT,time_cycling TEXT,dist_walking TEXT,"
                    + "dist_running TEXT,dist_cycling TEXT,sleep_tracker TEXT,"
                    + "sent_to_server TEXT)";
            db.execSQL(CREATE_HOURLYDATA_TABLE);

            // This table has the same per-activity columns as hourlydata, but without
            // sleep_tracker and with totalTarget added. Code that copies rows between the two
            // tables has to list columns by name rather than rely on their position.
            String CREATE_DAYDATA_TABLE = "CREATE TABLE daydata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,date TEXT,hour TEXT,steps_walking TEXT,"
                    + "steps_running TEXT,steps_cycling TEXT,calories_walking TEXT,"
                    + "calories_running TEXT,calories_cycling TEXT,time_walking TEXT,"
                    + "time_running TEXT,time_cycling TEXT,dist_walking TEXT,"
                    + "dist_running TEXT,dist_cycling TEXT,"
                    + "sent_to_server TEXT,totalTarget TEXT)";
            db.execSQL(CREATE_DAYDATA_TABLE);

            String CREATE_BANDDATA_TABLE = "CREATE TABLE banddata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,active TEXT,calory TEXT,steps TEXT,"
                    + "dateSave TEXT,distance TEXT,hourSave TEXT,minuteSave TEXT,"
                    + "time TEXT,pairDate TEXT,pairHour TEXT,pairSteps TEXT,"
                    + "pairCalory TEXT,timePair TEXT,pairDistance TEXT)";
            // The pair columns sit beside the plain ones in the same row, so one insert records
            // both sets of values for a uid.
            db.execSQL(CREATE_BANDDATA_TABLE);

            String CREATE_DEVICEINFO_TABLE = "CREATE TABLE deviceinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,device_id TEXT,device_type TEXT)";
            db.execSQL(CREATE_DEVICEINFO_TABLE);

            // heartBeatData
            String CREATE_DEVICE_TABLE = "CREATE TABLE heartBeatData("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,"
                    + "dateYear INTEGER,"
                    + "dateMonth INTEGER,"
                    + "dateDay INTEGER,"
                    + "dateSave TEXT,"
                    + "hourSave INTEGER,"
                    + "minuteSave INTEGER,"
                    + "SecondSave INTEGER,"
                    + "dateTime TEXT,"
                    + "HeartsensorIdentifier INTEGER,"
                    + "rounded_10min INTEGER,"
                    + "average_calculated INTEGER,"
                    + "HeartBeatSave INTEGER)";

            // Unlike the tables above, the date parts, time parts, identifier and heart values
            // here are INTEGER, so they compare and sort numerically. dateSave and dateTime remain
            // TEXT.
            db.execSQL(CREATE_DEVICE_TABLE);

            // Its uid, dateSave and hourSave columns mirror those in heartBeatData, so rows here
            // can be matched back to the raw readings by those values. The unique index at the end
            // of this method keeps a single row per slot.
            String createHeartBeatDataAverages = "CREATE TABLE heartBeatData_averages("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,"
                    + "dateSave TEXT,"
                    + "hourSave INTEGER,"
                    + "rounded_10min INTEGER,"
                    + "average_calculated INTEGER)";

            db.execSQL(createHeartBeatDataAverages);

            String CREATE_ALARMS_TABLE = "CREATE TABLE alarms(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,alarmid TEXT,alarm_name TEXT,"
                    + "status TEXT,alarm_type TEXT,"
                    + "hour TEXT,min TEXT,"
                    + "sun TEXT,mon TEXT,tue TEXT,"
                    + "wed TEXT,thu TEXT,fri TEXT,sat TEXT)";

            // The seven weekday flags are separate TEXT columns, one per day from sun to sat. A
            // query for alarms active on a given day has to test that day's column by name.
            db.execSQL(CREATE_ALARMS_TABLE);

            // The indexes come after all CREATE TABLE statements because each one needs its table
            // to exist. On the fresh, empty tables they cost nothing to build, but they add work
            // to every later insert on heartBeatData and daydata.
            db.execSQL("CREATE INDEX IF NOT EXISTS rounded_10min_index ON `heartBeatData` (`rounded_10min` )");
            db.execSQL("CREATE INDEX IF NOT EXISTS average_calculatedIndex ON `heartBeatData` (`average_calculated` )");
            db.execSQL("CREATE INDEX IF NOT EXISTS uid_heartBeatDataIndex ON `heartBeatData` (`uid` );");

            db.execSQL("CREATE INDEX IF NOT EXISTS uid_dayDataIndex ON `daydata` (`uid` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS date_dayDataIndex ON `daydata` (`date` );");
            // This unique index allows one heartBeatData_averages row per combination of uid,
            // dateSave, hourSave and rounded_10min. A plain INSERT of a second row for the same
            // combination fails with a constraint error, while INSERT OR REPLACE overwrites the
            // existing row. SQLite treats NULLs as distinct in a unique index, so rows with any of
            // these four columns NULL are never deduplicated.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS heartBeatData_averagesIndex ON heartBeatData_averages (uid, dateSave, hourSave, rounded_10min);");
            TagLogger.debug("DatabaseHelper", "Created TABLE USER_INFO, TABLE REALTIMEDATA, TABLE AGGREGATE_HOURLYDATA");
        } catch (SQLException e) {
            // The exception is only printed and logged, never rethrown. A caller of
            // getWritableDatabase or getReadableDatabase receives an open database with no sign
            // that part of the schema is missing.
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", "Exception Created TABLE USER_INFO, TABLE REALTIMEDATA, TABLE AGGREGATE_HOURLYDATA" + e);
        }
    }

}
