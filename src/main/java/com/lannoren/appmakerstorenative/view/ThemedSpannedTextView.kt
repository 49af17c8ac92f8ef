/*
 * Text view that shows HTML with tappable links. Both constructors install a link movement method,
 * and loadSpannedText parses the HTML later using this view as the image getter.
 */
package com.lannoren.appmakerstorenative.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet

class ThemedSpannedTextView : AppCompatTextView, Html.ImageGetter {
    companion object {
        private var LOG_TAG = "CustomSpannedTextView"
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun loadSpannedText(text: String?) {
        // The work is queued on the view's message queue, so it runs later on the UI thread. Null
        // or empty text leaves the current text unchanged.
        post {
            if (!TextUtils.isEmpty(text)) {
                val htmlText = Html.fromHtml(text, this, null)
                setText(htmlText)
            }
        }
    }

    // Images in the HTML are not loaded.
    override fun getDrawable(source: String?): Drawable? {
        return null
    }
}
