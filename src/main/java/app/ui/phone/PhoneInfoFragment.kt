/*
 * Shows the device's model, brand and manufacturer, plus an image and country loaded through
 * PhoneInfoLoader. onViewCreated starts the load after the base class has set up the bottom
 * spacing. The callback fills views found through getCachedView, a per-fragment memo of
 * findViewById on the fragment's root view. The callback first checks AppUtils.isFragmentGone and
 * drops the result for a fragment that is gone. The three text fields get a value whether or not
 * the load succeeded, while the icon and country depend on a successful load.
 */
package app.ui.phone

import app.util.AppUtils
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import app.ResourceIds
import app.base.BaseFragment
import app.base.Callback
import app.phoneinfo.cache.PhoneInfoLoader
import app.phoneinfo.cache.PhoneListCallback
import app.images.CollectionUtils
import app.images.ImageLoader
import app.images.Logger
import app.images.StringUtils
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.phoneinfo.PhoneInfoModel
import com.teldevio.similarapps.views.textview.TextViewSemiBold
import java.util.HashMap

class PhoneInfoFragment : BaseFragment() {

    /**
     * Created lazily. Cleared in onDestroyView and clearViewCache so views from a destroyed layout are not
     * reused.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The ScrollView is looked up through the cache and passed to BaseFragment.scrollToTop, which
     * ignores a null view.
     */
    override fun setupScroll() {
        scrollToTop(getCachedView(ResourceIds.svPhone) as ScrollView?)
    }

    /**
     * Returns null before the view exists. Because getOrPut keeps no null values, that lookup is
     * retried once the view is there.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache?.getOrPut(resId) {
            val view = this.view
            if (view == null) null else view.findViewById<View>(resId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone, container, false)
    }

    /**
     * super.onDestroyView already runs clearViewCache, so clearing again here leaves the cache
     * equally empty.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PhoneInfoLoader.load(
            PhoneListCallback(object : Callback<PhoneInfoModel.PhoneData.Phone?> {
                override fun onResult(
                    success: Boolean,
                    phone: PhoneInfoModel.PhoneData.Phone?
                ) {
                    if (AppUtils.isFragmentGone(this@PhoneInfoFragment)) return

                    (getCachedView(ResourceIds.tvModel) as TextViewSemiBold?)?.text =
                        if (StringUtils.isNullOrEmpty(phone?.model)) Build.MODEL else phone?.model

                    (getCachedView(ResourceIds.tvBrand) as TextViewSemiBold?)?.text =
                        if (StringUtils.isNullOrEmpty(phone?.brand)) Build.BRAND else phone?.brand

                    (getCachedView(ResourceIds.tvManufacturer) as TextViewSemiBold?)?.text =
                        if (StringUtils.isNullOrEmpty(phone?.manufacturer)) Build.MANUFACTURER else phone?.manufacturer

                    // The icon and country need both success and a non-null phone. A success with
                    // a null phone takes the error path.
                    if (success && phone != null) {
                        (getCachedView(ResourceIds.ivPhoneIcon) as AppCompatImageView?)?.visibility =
                            View.VISIBLE

                        ImageLoader.loadFromConfig(
                            getCachedView(ResourceIds.ivPhoneIcon) as AppCompatImageView?,
                            phone.image,
                            null
                        )

                        // The country text is set only when CollectionUtils.isSameCountry returns
                        // false for the name and code. Otherwise the layout's existing text stays.
                        if (!CollectionUtils.isSameCountry(
                                phone.countryName,
                                phone.countryCode
                            )
                        ) {
                            (getCachedView(ResourceIds.tvCountry) as TextViewSemiBold?)?.text =
                                AppUtils.formatLocation(phone.countryName, phone.countryCode)
                        }
                    } else {
                        // Builds a message with the device's Build values, passes it through
                        // Logger.error, and reports the returned text with
                        // ImageLoader.reportError. The country then shows a not-available string,
                        // and the icon is hidden.
                        val errorMessage = Logger.error(
                            (getString(R.string.sorry_unable_to_display_phone_info)
                                    + "  MANUFACTURER: " + Build.MANUFACTURER
                                    + " , MODEL: " + Build.MODEL
                                    + "  , BRAND: " + Build.BRAND + " ")
                        )
                        ImageLoader.reportError(errorMessage)
                        (getCachedView(ResourceIds.tvCountry) as TextViewSemiBold?)?.setText(R.string.phone_info_not_available)
                        (getCachedView(ResourceIds.ivPhoneIcon) as AppCompatImageView?)?.visibility =
                            View.GONE
                    }
                }
            })
        )
    }

    /**
     * Called from BaseFragment.onDestroyView. The next getCachedView looks views up again.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
