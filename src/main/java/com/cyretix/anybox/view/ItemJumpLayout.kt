/*
 * A RelativeLayout that inflates the item_jump layout into itself and shows an image and a label
 * taken from its XML attributes. Both constructors inflate first, then look up the two child
 * views, then call getValues, which needs both views already assigned.
 */
package com.cyretix.anybox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyretix.anybox.R

class ItemJumpLayout : RelativeLayout{
    private lateinit var ivImage: ImageView
    private lateinit var tvText: TextView
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ivImage = View.inflate(context, R.layout.item_jump, this).findViewById(R.id.iv_image)
        tvText = findViewById(R.id.tv_text)
        getValues(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ivImage = View.inflate(context, R.layout.item_jump, this).findViewById(R.id.iv_image)
        tvText = findViewById(R.id.tv_text)
        getValues(context, attrs)
    }

    private fun getValues(context: Context, attrs: AttributeSet){
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_jump)
        val drawable =
            typedArray.getDrawable(R.styleable.item_jump_jump_image)
        ivImage.setImageDrawable(drawable)
        // A missing jump_text attribute gives null, which leaves the label empty.
        val text =typedArray.getString(R.styleable.item_jump_jump_text)
        tvText.text=text
        // The TypedArray goes back to the system pool here and must not be read after this.
        typedArray.recycle()
    }
}
