/*
 * Plain holder of a start and an end long, package-private and without behaviour.
 */
package unnamed;

class TimeInterval{
    long start;
    long end;
}
