package com.teldevio.similarapps.data.phoneinfo

/**
 * All properties default to null, so phoneData, phones and each Phone field may be missing and
 * need checking before use.
 */
data class PhoneInfoModel(

    @a.f.d.r.b("version") var version: String? = null,
    @a.f.d.r.b("phoneData") var phoneData: PhoneData? = null

) {

    data class PhoneData(
        @a.f.d.r.b("phones") var phones: List<Phone>? = null

    ) {
        data class Phone(
            @a.f.d.r.b("model") var model: String? = null,
            @a.f.d.r.b("manufacturer") var manufacturer: String? = null,
            @a.f.d.r.b("brand") var brand: String? = null,
            @a.f.d.r.b("countryCode") var countryCode: String? = null,
            @a.f.d.r.b("countryName") var countryName: String? = null,
            @a.f.d.r.b("image") var image: String? = null

        )

    }

}
