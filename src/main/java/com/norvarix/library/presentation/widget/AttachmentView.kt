/*
 * Builds one attachment row: the LibraryFile constructor inflates the row layout, then picks a
 * preview from the file extension, sets the name label and sends taps on the row root to the
 * supplied listener. jpg, jpeg, png and pdf files get a preview loaded through Glide from the
 * download endpoint, and any other extension gets a generic file icon.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import com.norvarix.library.R
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.presentation.util.GlideHeaderConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class AttachmentView : TableRow {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attachment: LibraryFile, listener: IOnAttachmentClickedListener) : super(
        context
    ) {
        // Inflation must come first, because fillViews finds iv_image, tv_name and ll_root by id
        // and would get null before the layout exists.
        init(context)
        fillViews(attachment, listener)
    }

    private fun fillViews(attachment: LibraryFile, listener: IOnAttachmentClickedListener) {
        // Matching is exact and case-sensitive, so "JPG" falls through to the generic icon.
        when (attachment.extension) {
            "jpg" -> {
                setupPreview(ApiSDK.CONFIG.baseUrl + "api/documents/file/download/" + attachment.id)
            }

            "pdf" -> {
                // Only pdf appends preview=1; with id 42 the link becomes baseUrl +
                // "api/documents/file/download/42?preview=1".
                setupPreview("${ApiSDK.CONFIG.baseUrl}api/documents/file/download/${attachment.id}?preview=1")
            }

            "png" -> {
                setupPreview(ApiSDK.CONFIG.baseUrl + "api/documents/file/download/" + attachment.id)
            }

            "jpeg" -> {
                setupPreview(ApiSDK.CONFIG.baseUrl + "api/documents/file/download/" + attachment.id)
            }

            else -> {
                val iv = findViewById<ImageView>(R.id.iv_image)
                iv.setImageDrawable(context.getDrawable(R.drawable.ic_file))
            }
        }

        val tv = findViewById<TextView>(R.id.tv_name)
        // Joins name and extension, so "report" and "pdf" show as "report.pdf".
        tv.text = "${attachment.name}.${attachment.extension}"

        val root = findViewById<LinearLayout>(R.id.ll_root)

        root.setOnClickListener {
            listener.onAttachmentClicked(attachment)
        }
    }

    private fun setupPreview(link: String) {
        val iv = findViewById<ImageView>(R.id.iv_image)

        // The application context ties the request to the application rather than to this row's
        // screen; thumbnail(0.1f) shows a tenth-size image first, and DiskCacheStrategy.ALL caches
        // both source and resized data.
        Glide
            .with(context.applicationContext)
            .load(GlideHeaderConfig.getAuthHeader(link))
            .thumbnail(0.1f)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iv)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.widget_attachment, this)
    }

    fun hideDivider() {
        val v = findViewById<View>(R.id.v_divider)
        // INVISIBLE keeps the divider's space, so the row height does not change.
        v.visibility = INVISIBLE
    }

    private fun setupAttributes(attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.AttachmentView,
            0, 0
        )

        a.recycle()
    }

    interface IOnAttachmentClickedListener {
        fun onAttachmentClicked(file: LibraryFile)
    }
}
