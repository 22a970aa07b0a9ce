/*
 * Holds one reward entry as read-only values: id, name, an image given as a resource id or URI,
 * quantity with its display text, and optional type, description and quality.
 */
package com.lanlalin.center.view.dialog.rewards

class RewardGoods(val id: String,
                  val name: String,
                  val picResId: Int = 0,
                  val picUri: String,
                  val quantity: Int,
                  val quantityText: String,
                  val isAvatar: Boolean = false,
                  val type: String? = null,
                  val desc: String? = null,
                  val quality: Int = 0,
                  val qualityUrl: String? = null)
