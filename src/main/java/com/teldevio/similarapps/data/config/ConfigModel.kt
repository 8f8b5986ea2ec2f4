/*
 * Mutable holder for app configuration values, with hand-written equality, hashing and text form
 * over the same eleven fields. Every field is nullable, and all but refreshFreq start as null;
 * refreshFreq starts at 24.
 */
package com.teldevio.similarapps.data.config

class ConfigModel {
    var version : String? = null
    var forceUpdate : List<String>? = null
    var refreshFreq : Long? = 24
    var packageVer : String? = null
    var phoneVer : String? = null
    var feedbackEmail : String? = null
    var privacyUrl : String? = null
    var termsUrl : String? = null
    var socialMainUrl : String? = null
    var shareUrl : String? = null
    var imagePrefix : String? = null

    /**
     * Two models are equal only when every field matches; forceUpdate compares element by element
     * through List equality, and null equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigModel) return false

        if (version != other.version) return false
        if (forceUpdate != other.forceUpdate) return false
        if (refreshFreq != other.refreshFreq) return false
        if (packageVer != other.packageVer) return false
        if (phoneVer != other.phoneVer) return false
        if (feedbackEmail != other.feedbackEmail) return false
        if (privacyUrl != other.privacyUrl) return false
        if (termsUrl != other.termsUrl) return false
        if (socialMainUrl != other.socialMainUrl) return false
        if (shareUrl != other.shareUrl) return false
        if (imagePrefix != other.imagePrefix) return false

        return true
    }

    /**
     * Folds each field into the result with the usual 31 multiplier, counting null as 0, so equal
     * models always hash alike; with only version set to a string hashing to h, the result is h
     * times 31 to the tenth power, in Int arithmetic that may wrap.
     */
    override fun hashCode(): Int {
        var result = version?.hashCode() ?: 0
        result = 31 * result + (forceUpdate?.hashCode() ?: 0)
        result = 31 * result + (refreshFreq?.hashCode() ?: 0)
        result = 31 * result + (packageVer?.hashCode() ?: 0)
        result = 31 * result + (phoneVer?.hashCode() ?: 0)
        result = 31 * result + (feedbackEmail?.hashCode() ?: 0)
        result = 31 * result + (privacyUrl?.hashCode() ?: 0)
        result = 31 * result + (termsUrl?.hashCode() ?: 0)
        result = 31 * result + (socialMainUrl?.hashCode() ?: 0)
        result = 31 * result + (shareUrl?.hashCode() ?: 0)
        result = 31 * result + (imagePrefix?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConfigModel(version=$version, forceUpdate=$forceUpdate, refreshFreq=$refreshFreq, packageVer=$packageVer, " +
                "phoneVer=$phoneVer, feedbackEmail=$feedbackEmail, privacyUrl=$privacyUrl, termsUrl=$termsUrl, socialMainUrl=$socialMainUrl" +
                ", shareUrl=$shareUrl, imagePrefix=$imagePrefix)"
    }


}
