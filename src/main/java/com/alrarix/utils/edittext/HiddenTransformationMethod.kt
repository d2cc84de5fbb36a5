/*
 * Masks text shown in a view: each non-space character before position limit reads as 'X', while
 * spaces and later characters show through, and the underlying text is not changed.
 */
package com.alrarix.utils.edittext

import android.text.method.PasswordTransformationMethod
import android.view.View

@Suppress("MagicNumber")
class HiddenTransformationMethod(private val limit: Int) : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View?): CharSequence? {
        return PasswordCharSequence(limit, source)
    }

    @Suppress("UNUSED_PARAMETER")
    class PasswordCharSequence(private val limit: Int, private val mSource: CharSequence) : CharSequence {
        private val space = ' '
        private val replace = 'X'

        override fun get(index: Int): Char {
            var newChar = mSource[index]
            // Spaces stay visible even inside the masked range, so with limit 4 the source "ab
            // cdef" reads as "XX Xdef".
            if (newChar == space) {
                newChar = space
            } else if (index < limit) {
                newChar = replace
            }
            return newChar;
        }

        override val length: Int
            get() = mSource.length

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            // Builds a new String from the masked characters, so subsequences are masked too.
            return (startIndex until endIndex).map { get(it) }.joinToString("")
        }
    }
}
