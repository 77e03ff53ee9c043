/*
 * Declares an empty class with no state or behavior.
 */
package rewarded

class RewardedAdUnit
