package app.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import co.april2019.tec.R

/**
 * Puts an icon into its view. The app ships its own placeholder icons and fetches no images, so
 * a view shows the placeholder whatever its url.
 */
object ImageLoader {
    /**
     * The url is ignored; the view only ever shows the placeholder.
     */
    fun loadImage(view: ImageView, url: String?, placeholder: Drawable?) = view.setImageDrawable(placeholder)

    /**
     * The url is ignored here too.
     */
    fun loadIcon(view: ImageView, url: String?, @DrawableRes placeholder: Int) = view.setImageResource(placeholder)

    /** The placeholder of a share target's type. */
    @DrawableRes
    fun getIconPlaceholder(type: String?): Int = R.drawable.ic_share_app
}
