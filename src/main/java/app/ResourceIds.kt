/*
 * Gives screen code one place to look up its views: each property holds the integer id the build
 * generated in R.id under the same name, read when the object is first used.
 */
package app

import com.teldevio.similarapps.R

/**
 * The view ids the screens look up.
 */
object ResourceIds {
    val adView = R.id.adView
    val bInfo = R.id.bInfo
    val bInstallUninstall = R.id.bInstallUninstall
    val ivAppIcon = R.id.ivAppIcon
    val ivAppIconInSettings = R.id.ivAppIconInSettings
    val ivPhoneIcon = R.id.ivPhoneIcon
    val llEmail = R.id.llEmail
    val llFont = R.id.llFont
    val llLanguage = R.id.llLanguage
    val llLanguageRoot = R.id.llLanguageRoot
    val llPrivacy = R.id.llPrivacy
    val llRate = R.id.llRate
    val llRemoveAds = R.id.llRemoveAds
    val llShare = R.id.llShare
    val llSocial = R.id.llSocial
    val llTerms = R.id.llTerms
    val rvTopApps = R.id.rvTopApps
    val svPhone = R.id.svPhone
    val svSettings = R.id.svSettings
    val tvAppName = R.id.tvAppName
    val tvBrand = R.id.tvBrand
    val tvCountry = R.id.tvCountry
    val tvMadeInIndia = R.id.tvMadeInIndia
    val tvManufacturer = R.id.tvManufacturer
    val tvModel = R.id.tvModel
    val tvVersion = R.id.tvVersion
    val vLanguageFade = R.id.vLanguageFade
}
