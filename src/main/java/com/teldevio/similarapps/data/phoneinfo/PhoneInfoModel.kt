/*
 * Describes the JSON of a phone dataset for Gson: a version string and a phoneData block holding a
 * list of phone records, each with nullable fields that stay null when the JSON omits their keys.
 */
package com.teldevio.similarapps.data.phoneinfo

import com.google.gson.annotations.SerializedName

data class PhoneInfoModel(

    @SerializedName("version") var version: String? = null,
    @SerializedName("phoneData") var phoneData: PhoneData? = null

) {

    data class PhoneData(
        @SerializedName("phones") var phones: List<Phone>? = null

    ) {
        /**
         * Every field is an optional string, so a phone entry parses even when it is partly empty.
         */
        data class Phone(
            @SerializedName("model") var model: String? = null,
            @SerializedName("manufacturer") var manufacturer: String? = null,
            @SerializedName("brand") var brand: String? = null,
            @SerializedName("countryCode") var countryCode: String? = null,
            @SerializedName("countryName") var countryName: String? = null,
            @SerializedName("image") var image: String? = null

        )

    }

}
