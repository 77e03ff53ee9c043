/*
 * Declares an empty class with no state or behavior.
 */
package adunits

class LoadedAdUnit
