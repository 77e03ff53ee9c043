// Stand-in for the ad service's earned reward.
package com.google.android.gms.ads.rewarded

/**
 * Declares no members, unlike the ad SDK's RewardItem, which has getAmount() and getType().
 */
interface RewardItem
