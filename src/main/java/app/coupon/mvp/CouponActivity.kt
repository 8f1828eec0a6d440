/*
 * Sends the typed coupon code to the presenter and reports the reply. A reply whose data lists no
 * coupons counts as an invalid code, and any other reply as applied. Both messages quote the code.
 */
package app.coupon.mvp

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import javax.inject.Inject

/**
 * Checks a coupon code.
 */
class CouponActivity : BaseActivity(), CouponMvpView {

    @Inject
    lateinit var presenter: CouponPresenter<CouponMvpView>

    private lateinit var code: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_coupon)
        presenter.onAttach(this)
        code = findViewById(R.id.coupon_code)
        // Whitespace around the code is trimmed before sending, so pasted spaces do not make a
        // valid code fail.
        findViewById<Button>(R.id.apply_coupon).setOnClickListener { presenter.applyCoupon(code.text.toString().trim()) }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /** The reply lists the coupons the code names: none means the code is not a coupon. */
    override fun showCoupon(response: CouponBaseModel) {
        // The code is read from the field again when the reply arrives, so the message quotes the
        // field's current text.
        if (response.data?.coupon.isNullOrEmpty()) showError(code.text.toString().trim())
        else showMessage(getString(R.string.coupon_applied, code.text.toString().trim()))
    }

    /**
     * The invalid-code message is used both for empty replies from showCoupon and for errors the
     * presenter reports directly.
     */
    override fun showError(code: String?) = showMessage(getString(R.string.coupon_invalid, code))
}
