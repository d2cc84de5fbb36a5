/*
 * Display and product settings for one service, covering images, a recommended carousel, a
 * gradient color pair and product ids, with every field nullable.
 */
package com.alrarix.models

data class AddonsConfigService(
    val key:String?,
    val image:String?,
    val imageBanner:String?,
    val imageSmall:String?,
    val suscriptionProductID:Int?,
    val recommendedCarrousel:String?,
    val recommendedCarrouselTitle:String?,
    val idProductType: Int?,
    val type:String?,
    val gradientColorStart: String?,
    val gradientColorEnd: String?

)
