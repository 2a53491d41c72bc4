package com.elvino.idomovepro.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.List;
import unnamed.RestCallback;
import unnamed.TagLogger;

/**
 * SQLite helper whose findContinent maps a two-letter country code to a continent code, creating
 * and seeding the countries table on first need.
 */
public class DatabaseHelper  extends SQLiteOpenHelper implements RestCallback{

	/**
	 * findContinent opens the database through this static field, not through this object, so it
	 * must be assigned before any call or the lookup throws a NullPointerException.
	 */
	private static DatabaseHelper instance;

	private static final String ID_COLUMN = "id";
	/**
	 * Reassigned on every findContinent call, so it only ever refers to the database opened by the
	 * latest lookup.
	 */
	private SQLiteDatabase database;
	List<String> entries = new ArrayList<String>();
	/**
	 * Returns the 'continent' column, a two-letter code, for the given country code, or null when
	 * no row matches. For example "DE" gives "EU", "AQ" gives "AN" and "BR" gives "SA". The match
	 * is case sensitive under SQLite's default text comparison, so "de" finds nothing and returns
	 * null. A null code becomes the text "null" through String.valueOf, matches no row, and also
	 * returns null.
	 */
	public String findContinent(String code){
		String continent = null;
		database = instance.getReadableDatabase();
		Cursor cursor;
		try{
			// The code is bound as a parameter, so quotes or other SQL characters in it are
			// treated as text, not as part of the statement. A missing countries table makes this
			// throw, which sends control to the seeding path below.
			cursor = database.rawQuery("SELECT * from countries "+" WHERE countryCode = ?", new String[]{String.valueOf(code)});
		}catch (SQLException e) {
			e.printStackTrace();
			// The failure is only logged; the method goes on to build the table rather than
			// returning early.
			TagLogger.debug("DatabaseHelper", "Exception CREATE_TABLE_COUNTRIES" +e);
			// The countries table is missing: create and fill it, then query again.
			String countries ="CREATE TABLE IF NOT EXISTS 'countries' (\n" +
			"\t'idCountry' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
			"\t'countryCode' TEXT NOT NULL DEFAULT '',\n" +
			"\t'countryName' TEXT NOT NULL DEFAULT '',\n" +
			"\t'currencyCode' TEXT DEFAULT NULL,\n" +
			"\t'continentName' TEXT DEFAULT NULL,\n" +
			"\t'continent' TEXT DEFAULT NULL,\n" +
			"\t'isoAlpha3' TEXT DEFAULT NULL\n" +
			" )";
			// IF NOT EXISTS makes this a no-op when the table is already there, so reaching the
			// catch for another reason does not fail at this step.
			database.execSQL(countries);
			// Seed rows hold country code, name, currency, continent name, continent code and
			// three-letter code. findContinent reads only the continent code, so a row whose
			// continentName and continent disagree returns the code. Antarctica has an empty
			// currency code, which the NOT NULL-free currency column accepts.
			String insertCountries = "INSERT INTO 'countries' " +
			"('countryCode', 'countryName', 'currencyCode', 'continentName', 'continent', 'isoAlpha3') VALUES " +
			"('AD', 'Andorra', 'EUR', 'Europe', 'EU', 'AND'),('AE', 'United Arab Emirates', 'AED', 'Asia', 'AS', 'ARE'),('AF', 'Afghanistan', 'AFN', 'Asia', 'AS', 'AFG'),('AG', 'Antigua and Barbuda', 'XCD', 'North America', 'NA', 'ATG'),('AI', 'Anguilla', 'XCD', 'North America', 'NA', 'AIA'),('AL', 'Albania', 'ALL', 'Europe', 'EU', 'ALB'),('AM', 'Armenia', 'AMD', 'Asia', 'AS', 'ARM'),('AO', 'Angola', 'AOA', 'Africa', 'AF', 'AGO'),('AQ', 'Antarctica', '', 'Antarctica', 'AN', 'ATA'),('AR', 'Argentina', 'ARS', 'South America', 'SA', 'ARG'),('AS', 'American Samoa', 'USD', 'Oceania', 'OC', 'ASM'),('AT', 'Austria', 'EUR', 'Europe', 'EU', 'AUT'),('AU', 'Australia', 'AUD', 'Oceania', 'OC', 'AUS'),('AW', 'Aruba', 'AWG', 'North America', 'NA', 'ABW'),"
			+ "('AX', '\u00c5land', 'EUR', 'Europe', 'EU', 'ALA'),('AZ', 'Azerbaijan', 'AZN', 'Asia', 'AS', 'AZE'),('BA', 'Bosnia and Herzegovina', 'BAM', 'Europe', 'EU', 'BIH'),('BB', 'Barbados', 'BBD', 'North America', 'NA', 'BRB'),('BD', 'Bangladesh', 'BDT', 'Asia', 'AS', 'BGD'),('BE', 'Belgium', 'EUR', 'Europe', 'EU', 'BEL'),('BF', 'Burkina Faso', 'XOF', 'Africa', 'AF', 'BFA'),('BG', 'Bulgaria', 'BGN', 'Europe', 'EU', 'BGR'),('BH', 'Bahrain', 'BHD', 'Asia', 'AS', 'BHR'),('BI', 'Burundi', 'BIF', 'Africa', 'AF', 'BDI'),('BJ', 'Benin', 'XOF', 'Africa', 'AF', 'BEN'),('BL', 'Saint Barth\u00e9lemy', 'EUR', 'North America', 'NA', 'BLM'),('BM', 'Bermuda', 'BMD', 'North America', 'NA', 'BMU'),('BN', 'Brunei', 'BND', 'Asia', 'AS', 'BRN'),('BO', 'Bolivia', 'BOB', 'South America', 'SA', 'BOL'),('BQ', 'Bonaire', 'USD', 'North America', 'NA', 'BES'),('BR', 'Brazil', 'BRL', 'South America', 'SA', 'BRA'),('BS', 'Bahamas', 'BSD', 'North America', 'NA', 'BHS'),('BT', 'Bhutan', 'BTN', 'Asia', 'AS', 'BTN'),('BV', 'Bouvet Island', 'NOK', 'Antarctica', 'AN', 'BVT'),('BW', 'Botswana', 'BWP', 'Africa', 'AF', 'BWA'),('BY', 'Belarus', 'BYR', 'Europe', 'EU', 'BLR'),('BZ', 'Belize', 'BZD', 'North America', 'NA', 'BLZ'),('CA', 'Canada', 'CAD', 'North America', 'NA', 'CAN'),('CC', 'Cocos [Keeling] Islands', 'AUD', 'Asia', 'AS', 'CCK'),"
			+ "('CD', 'Democratic Republic of the Congo', 'CDF', 'Africa', 'AF', 'COD'),('CF', 'Central African Republic', 'XAF', 'Africa', 'AF', 'CAF'),('CG', 'Republic of the Congo', 'XAF', 'Africa', 'AF', 'COG'),('CH', 'Switzerland', 'CHF', 'Europe', 'EU', 'CHE'),('CI', 'Ivory Coast', 'XOF', 'Africa', 'AF', 'CIV'),('CK', 'Cook Islands', 'NZD', 'Oceania', 'OC', 'COK'),('CL', 'Chile', 'CLP', 'South America', 'SA', 'CHL'),('CM', 'Cameroon', 'XAF', 'Africa', 'AF', 'CMR'),('CN', 'China', 'CNY', 'Asia', 'AS', 'CHN'),('CO', 'Colombia', 'COP', 'South America', 'SA', 'COL'),('CR', 'Costa Rica', 'CRC', 'North America', 'NA', 'CRI'),('CU', 'Cuba', 'CUP', 'North America', 'NA', 'CUB'),('CV', 'Cape Verde', 'CVE', 'Africa', 'AF', 'CPV'),('CW', 'Curacao', 'ANG', 'North America', 'NA', 'CUW'),('CX', 'Christmas Island', 'AUD', 'Asia', 'AS', 'CXR'),('CY', 'Cyprus', 'EUR', 'Europe', 'EU', 'CYP'),('CZ', 'Czech Republic', 'CZK', 'Europe', 'EU', 'CZE'),('DE', 'Germany', 'EUR', 'Europe', 'EU', 'DEU'),('DJ', 'Djibouti', 'DJF', 'Africa', 'AF', 'DJI'),('DK', 'Denmark', 'DKK', 'Europe', 'EU', 'DNK'),('DM', 'Dominica', 'XCD', 'North America', 'NA', 'DMA'),('DO', 'Dominican Republic', 'DOP', 'North America', 'NA', 'DOM'),('DZ', 'Algeria', 'DZD', 'Africa', 'AF', 'DZA'),"
			+ "('EC', 'Ecuador', 'USD', 'South America', 'SA', 'ECU'),('EE', 'Estonia', 'EUR', 'Europe', 'EU', 'EST'),('EG', 'Egypt', 'EGP', 'Africa', 'AF', 'EGY'),('EH', 'Western Sahara', 'MAD', 'Africa', 'AF', 'ESH'),('ER', 'Eritrea', 'ERN', 'Africa', 'AF', 'ERI'),('ES', 'Spain', 'EUR', 'Europe', 'EU', 'ESP'),('ET', 'Ethiopia', 'ETB', 'Africa', 'AF', 'ETH'),('FI', 'Finland', 'EUR', 'Europe', 'EU', 'FIN'),('FJ', 'Fiji', 'FJD', 'Oceania', 'OC', 'FJI'),('FK', 'Falkland Islands', 'FKP', 'South America', 'SA', 'FLK'),('FM', 'Micronesia', 'USD', 'Oceania', 'OC', 'FSM'),('FO', 'Faroe Islands', 'DKK', 'Europe', 'EU', 'FRO'),('FR', 'France', 'EUR', 'Europe', 'EU', 'FRA'),('GA', 'Gabon', 'XAF', 'Africa', 'AF', 'GAB'),('GB', 'United Kingdom', 'GBP', 'Europe', 'EU', 'GBR'),('GD', 'Grenada', 'XCD', 'North America', 'NA', 'GRD'),('GE', 'Georgia', 'GEL', 'Asia', 'AS', 'GEO'),('GF', 'French Guiana', 'EUR', 'South America', 'SA', 'GUF'),('GG', 'Guernsey', 'GBP', 'Europe', 'EU', 'GGY'),('GH', 'Ghana', 'GHS', 'Africa', 'AF', 'GHA'),('GI', 'Gibraltar', 'GIP', 'Europe', 'EU', 'GIB'),('GL', 'Greenland', 'DKK', 'North America', 'NA', 'GRL'),('GM', 'Gambia', 'GMD', 'Africa', 'AF', 'GMB'),('GN', 'Guinea', 'GNF', 'Africa', 'AF', 'GIN'),('GP', 'Guadeloupe', 'EUR', 'North America', 'NA', 'GLP'),('GQ', 'Equatorial Guinea', 'XAF', 'Africa', 'AF', 'GNQ'),('GR', 'Greece', 'EUR', 'Europe', 'EU', 'GRC'),('GS', 'South Georgia and the South Sandwich Islands', 'GBP', 'Antarctica', 'AN', 'SGS'),('GT', 'Guatemala', 'GTQ', 'North America', 'NA', 'GTM'),('GU', 'Guam', 'USD', 'Oceania', 'OC', 'GUM'),('GW', 'Guinea-Bissau', 'XOF', 'Africa', 'AF', 'GNB'),('GY', 'Guyana', 'GYD', 'South America', 'SA', 'GUY'),"
			+ "('HK', 'Hong Kong', 'HKD', 'Asia', 'AS', 'HKG'),('HM', 'Heard Island and McDonald Islands', 'AUD', 'Antarctica', 'AN', 'HMD'),('HN', 'Honduras', 'HNL', 'North America', 'NA', 'HND'),('HR', 'Croatia', 'HRK', 'Europe', 'EU', 'HRV'),('HT', 'Haiti', 'HTG', 'North America', 'NA', 'HTI'),('HU', 'Hungary', 'HUF', 'Europe', 'EU', 'HUN'),('ID', 'Indonesia', 'IDR', 'Asia', 'AS', 'IDN'),('IE', 'Ireland', 'EUR', 'Europe', 'EU', 'IRL'),('IL', 'Israel', 'ILS', 'Asia', 'AS', 'ISR'),('IM', 'Isle of Man', 'GBP', 'Europe', 'EU', 'IMN'),('IN', 'India', 'INR', 'Asia', 'AS', 'IND'),('IO', 'British Indian Ocean Territory', 'USD', 'Asia', 'AS', 'IOT'),('IQ', 'Iraq', 'IQD', 'Asia', 'AS', 'IRQ'),('IR', 'Iran', 'IRR', 'Asia', 'AS', 'IRN'),('IS', 'Iceland', 'ISK', 'Europe', 'EU', 'ISL'),('IT', 'Italy', 'EUR', 'Europe', 'EU', 'ITA'),('JE', 'Jersey', 'GBP', 'Europe', 'EU', 'JEY'),('JM', 'Jamaica', 'JMD', 'North America', 'NA', 'JAM'),('JO', 'Jordan', 'JOD', 'Asia', 'AS', 'JOR'),('JP', 'Japan', 'JPY', 'Asia', 'AS', 'JPN'),('KE', 'Kenya', 'KES', 'Africa', 'AF', 'KEN'),('KG', 'Kyrgyzstan', 'KGS', 'Asia', 'AS', 'KGZ'),('KH', 'Cambodia', 'KHR', 'Asia', 'AS', 'KHM'),('KI', 'Kiribati', 'AUD', 'Oceania', 'OC', 'KIR'),('KM', 'Comoros', 'KMF', 'Africa', 'AF', 'COM'),('KN', 'Saint Kitts and Nevis', 'XCD', 'North America', 'NA', 'KNA'),('KP', 'North Korea', 'KPW', 'Asia', 'AS', 'PRK'),('KR', 'South Korea', 'KRW', 'Asia', 'AS', 'KOR'),('KW', 'Kuwait', 'KWD', 'Asia', 'AS', 'KWT'),('KY', 'Cayman Islands', 'KYD', 'North America', 'NA', 'CYM'),('KZ', 'Kazakhstan', 'KZT', 'Asia', 'AS', 'KAZ'),('LA', 'Laos', 'LAK', 'Asia', 'AS', 'LAO'),('LB', 'Lebanon', 'LBP', 'Asia', 'AS', 'LBN'),('LC', 'Saint Lucia', 'XCD', 'North America', 'NA', 'LCA'),('LI', 'Liechtenstein', 'CHF', 'Europe', 'EU', 'LIE'),('LK', 'Sri Lanka', 'LKR', 'Asia', 'AS', 'LKA'),('LR', 'Liberia', 'LRD', 'Africa', 'AF', 'LBR'),"
			+ "('LS', 'Lesotho', 'LSL', 'Africa', 'AF', 'LSO'),('LT', 'Lithuania', 'LTL', 'Europe', 'EU', 'LTU'),('LU', 'Luxembourg', 'EUR', 'Europe', 'EU', 'LUX'),('LV', 'Latvia', 'EUR', 'Europe', 'EU', 'LVA'),('LY', 'Libya', 'LYD', 'Africa', 'AF', 'LBY'),('MA', 'Morocco', 'MAD', 'Africa', 'AF', 'MAR'),('MC', 'Monaco', 'EUR', 'Europe', 'EU', 'MCO'),('MD', 'Moldova', 'MDL', 'Europe', 'EU', 'MDA'),('ME', 'Montenegro', 'EUR', 'Europe', 'EU', 'MNE'),('MF', 'Saint Martin', 'EUR', 'North America', 'NA', 'MAF'),('MG', 'Madagascar', 'MGA', 'Africa', 'AF', 'MDG'),('MH', 'Marshall Islands', 'USD', 'Oceania', 'OC', 'MHL'),('MK', 'Macedonia', 'MKD', 'Europe', 'EU', 'MKD'),('ML', 'Mali', 'XOF', 'Africa', 'AF', 'MLI'),('MM', 'Myanmar [Burma]', 'MMK', 'Asia', 'AS', 'MMR'),('MN', 'Mongolia', 'MNT', 'Asia', 'AS', 'MNG'),('MO', 'Macao', 'MOP', 'Asia', 'AS', 'MAC'),('MP', 'Northern Mariana Islands', 'USD', 'Oceania', 'OC', 'MNP'),('MQ', 'Martinique', 'EUR', 'North America', 'NA', 'MTQ'),('MR', 'Mauritania', 'MRO', 'Africa', 'AF', 'MRT'),('MS', 'Montserrat', 'XCD', 'North America', 'NA', 'MSR'),('MT', 'Malta', 'EUR', 'Europe', 'EU', 'MLT'),('MU', 'Mauritius', 'MUR', 'Africa', 'AF', 'MUS'),('MV', 'Maldives', 'MVR', 'Asia', 'AS', 'MDV'),('MW', 'Malawi', 'MWK', 'Africa', 'AF', 'MWI'),('MX', 'Mexico', 'MXN', 'North America', 'NA', 'MEX'),('MY', 'Malaysia', 'MYR', 'Asia', 'AS', 'MYS'),('MZ', 'Mozambique', 'MZN', 'Africa', 'AF', 'MOZ'),('NA', 'Namibia', 'NAD', 'Africa', 'AF', 'NAM'),('NC', 'New Caledonia', 'XPF', 'Oceania', 'OC', 'NCL'),('NE', 'Niger', 'XOF', 'Africa', 'AF', 'NER'),('NF', 'Norfolk Island', 'AUD', 'Oceania', 'OC', 'NFK'),('NG', 'Nigeria', 'NGN', 'Africa', 'AF', 'NGA'),('NI', 'Nicaragua', 'NIO', 'North America', 'NA', 'NIC'),('NL', 'Netherlands', 'EUR', 'Europe', 'EU', 'NLD'),('NO', 'Norway', 'NOK', 'Europe', 'EU', 'NOR'),('NP', 'Nepal', 'NPR', 'Asia', 'AS', 'NPL'),('NR', 'Nauru', 'AUD', 'Oceania', 'OC', 'NRU'),('NU', 'Niue', 'NZD', 'Oceania', 'OC', 'NIU'),('NZ', 'New Zealand', 'NZD', 'Oceania', 'OC', 'NZL'),('OM', 'Oman', 'OMR', 'Asia', 'AS', 'OMN'),('PA', 'Panama', 'PAB', 'North America', 'NA', 'PAN'),('PE', 'Peru', 'PEN', 'South America', 'SA', 'PER'),('PF', 'French Polynesia', 'XPF', 'Oceania', 'OC', 'PYF'),('PG', 'Papua New Guinea', 'PGK', 'Oceania', 'OC', 'PNG'),('PH', 'Philippines', 'PHP', 'Asia', 'AS', 'PHL'),('PK', 'Pakistan', 'PKR', 'Asia', 'AS', 'PAK'),('PL', 'Poland', 'PLN', 'Europe', 'EU', 'POL'),('PM', 'Saint Pierre and Miquelon', 'EUR', 'North America', 'NA', 'SPM'),('PN', 'Pitcairn Islands', 'NZD', 'Oceania', 'OC', 'PCN'),('PR', 'Puerto Rico', 'USD', 'North America', 'NA', 'PRI'),('PS', 'Palestine', 'ILS', 'Asia', 'AS', 'PSE'),('PT', 'Portugal', 'EUR', 'Europe', 'EU', 'PRT'),('PW', 'Palau', 'USD', 'Oceania', 'OC', 'PLW'),('PY', 'Paraguay', 'PYG', 'South America', 'SA', 'PRY'),('QA', 'Qatar', 'QAR', 'Asia', 'AS', 'QAT'),('RE', 'R\u00e9union', 'EUR', 'Africa', 'AF', 'REU'),('RO', 'Romania', 'RON', 'Europe', 'EU', 'ROU'),('RS', 'Serbia', 'RSD', 'Europe', 'EU', 'SRB'),('RU', 'Russia', 'RUB', 'Europe', 'EU', 'RUS'),('RW', 'Rwanda', 'RWF', 'Africa', 'AF', 'RWA'),('SA', 'Saudi Arabia', 'SAR', 'Asia', 'AS', 'SAU'),('SB', 'Solomon Islands', 'SBD', 'Oceania', 'OC', 'SLB'),"
			+ "('SC', 'Seychelles', 'SCR', 'Africa', 'AF', 'SYC'),('SD', 'Sudan', 'SDG', 'Africa', 'AF', 'SDN'),('SE', 'Sweden', 'SEK', 'Europe', 'EU', 'SWE'),('SG', 'Singapore', 'SGD', 'Asia', 'AS', 'SGP'),('SH', 'Saint Helena', 'SHP', 'Africa', 'AF', 'SHN'),('SI', 'Slovenia', 'EUR', 'Europe', 'EU', 'SVN'),('SJ', 'Svalbard and Jan Mayen', 'NOK', 'Europe', 'EU', 'SJM'),('SK', 'Slovakia', 'EUR', 'Europe', 'EU', 'SVK'),('SL', 'Sierra Leone', 'SLL', 'Africa', 'AF', 'SLE'),('SM', 'San Marino', 'EUR', 'Europe', 'EU', 'SMR'),('SN', 'Senegal', 'XOF', 'Africa', 'AF', 'SEN'),('SO', 'Somalia', 'SOS', 'Africa', 'AF', 'SOM'),('SR', 'Suriname', 'SRD', 'South America', 'SA', 'SUR'),('SS', 'South Sudan', 'SSP', 'Africa', 'AF', 'SSD'),('ST', 'S\u00e3o Tom\u00e9 and Pr\u00edncipe', 'STD', 'Africa', 'AF', 'STP'),('SV', 'El Salvador', 'USD', 'North America', 'NA', 'SLV'),('SX', 'Sint Maarten', 'ANG', 'North America', 'NA', 'SXM'),('SY', 'Syria', 'SYP', 'Asia', 'AS', 'SYR'),('SZ', 'Swaziland', 'SZL', 'Africa', 'AF', 'SWZ'),('TC', 'Turks and Caicos Islands', 'USD', 'North America', 'NA', 'TCA'),('TD', 'Chad', 'XAF', 'Africa', 'AF', 'TCD'),('TF', 'French Southern Territories', 'EUR', 'Antarctica', 'AN', 'ATF'),('TG', 'Togo', 'XOF', 'Africa', 'AF', 'TGO'),('TH', 'Thailand', 'THB', 'Asia', 'AS', 'THA'),('TJ', 'Tajikistan', 'TJS', 'Asia', 'AS', 'TJK'),('TK', 'Tokelau', 'NZD', 'Oceania', 'OC', 'TKL'),('TL', 'East Timor', 'USD', 'Oceania', 'OC', 'TLS'),('TM', 'Turkmenistan', 'TMT', 'Asia', 'AS', 'TKM'),('TN', 'Tunisia', 'TND', 'Africa', 'AF', 'TUN'),('TO', 'Tonga', 'TOP', 'Oceania', 'OC', 'TON'),('TR', 'Turkey', 'TRY', 'Asia', 'AS', 'TUR'),('TT', 'Trinidad and Tobago', 'TTD', 'North America', 'NA', 'TTO'),('TV', 'Tuvalu', 'AUD', 'Oceania', 'OC', 'TUV'),('TW', 'Taiwan', 'TWD', 'Asia', 'AS', 'TWN'),('TZ', 'Tanzania', 'TZS', 'Africa', 'AF', 'TZA'),('UA', 'Ukraine', 'UAH', 'Europe', 'EU', 'UKR'),('UG', 'Uganda', 'UGX', 'Africa', 'AF', 'UGA'),('UM', 'U.S. Minor Outlying Islands', 'USD', 'Oceania', 'OC', 'UMI'),('US', 'United States', 'USD', 'North America', 'NA', 'USA'),('UY', 'Uruguay', 'UYU', 'South America', 'SA', 'URY'),('UZ', 'Uzbekistan', 'UZS', 'Asia', 'AS', 'UZB'),('VA', 'Vatican City', 'EUR', 'Europe', 'EU', 'VAT'),('VC', 'Saint Vincent and the Grenadines', 'XCD', 'North America', 'NA', 'VCT'),('VE', 'Venezuela', 'VEF', 'South America', 'SA', 'VEN'),('VG', 'British Virgin Islands', 'USD', 'North America', 'NA', 'VGB'),('VI', 'U.S. Virgin Islands', 'USD', 'North America', 'NA', 'VIR'),('VN', 'Vietnam', 'VND', 'Asia', 'AS', 'VNM'),('VU', 'Vanuatu', 'VUV', 'Oceania', 'OC', 'VUT'),('WF', 'Wallis and Futuna', 'XPF', 'Oceania', 'OC', 'WLF'),('WS', 'Samoa', 'WST', 'Oceania', 'OC', 'WSM'),('XK', 'Kosovo', 'EUR', 'Europe', 'EU', 'XKX'),('YE', 'Yemen', 'YER', 'Asia', 'AS', 'YEM'),('YT', 'Mayotte', 'EUR', 'Africa', 'AF', 'MYT'),('ZA', 'South Africa', 'ZAR', 'Africa', 'AF', 'ZAF'),('ZM', 'Zambia', 'ZMW', 'Africa', 'AF', 'ZMB'),('ZW', 'Zimbabwe', 'ZWL', 'Africa', 'AF', 'ZWE')";

			// countryCode has no UNIQUE constraint and this insert is unconditional, so every pass
			// through the catch adds the full list again. Lookups still work then, because every
			// duplicate carries the same continent.
			database.execSQL(insertCountries);
			// This retry is outside the try block, so if it also fails, the exception reaches the
			// caller with no further recovery.
			cursor = database.rawQuery("SELECT * from countries "+" WHERE countryCode = ?", new String[]{String.valueOf(code)});
		}
		// With zero rows, continent keeps its initial null and that is what the method returns.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Each matching row overwrites continent, so with several rows for one code the last
			// row returned wins.
			do {
				 continent = cursor.getString(cursor.getColumnIndex("continent"));

			} while (cursor.moveToNext());
		}

		// Closed on both the found and not-found paths. An exception thrown while reading rows
		// skips this line.
		cursor.close();
		return continent;
	}

}
