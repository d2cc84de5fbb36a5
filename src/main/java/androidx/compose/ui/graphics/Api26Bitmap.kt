/*
 * Converts color spaces between Compose and the Android framework, and creates framework bitmaps
 * that use a Compose color space. Named framework spaces map one-to-one onto the ColorSpaces
 * constants in both directions. Any other framework RGB space is rebuilt as a Compose Rgb that
 * calls back into the framework's curves, while unrecognised Compose spaces fall back to framework
 * sRGB. Both bitmap creation and reading a bitmap's color space go through these two mappings.
 */
package androidx.compose.ui.graphics

import android.graphics.Bitmap
import android.os.Build
import android.util.DisplayMetrics
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.WhitePoint
import android.graphics.ColorSpace as AndroidColorSpace

/**
 * Every member relies on API 26 framework calls, so callers must check the SDK level before
 * touching this object.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal object Api26Bitmap {
    @DoNotInline
    @JvmStatic
    fun AndroidColorSpace.composeColorSpace(): ColorSpace {
        // Named framework spaces are matched by comparing the instance id with the Named enum
        // ordinal. For example, a framework space whose id equals the DISPLAY_P3 ordinal returns
        // the shared ColorSpaces.DisplayP3 object rather than a new instance.
        if (this.id == AndroidColorSpace.Named.SRGB.ordinal) {
            return ColorSpaces.Srgb
        } else if (this.id
            == AndroidColorSpace.Named.ACES.ordinal
        ) {
            return ColorSpaces.Aces
        } else if (this.id
            == AndroidColorSpace.Named.ACESCG.ordinal
        ) {
            return ColorSpaces.Acescg
        } else if (this.id == AndroidColorSpace.Named.ADOBE_RGB.ordinal) {
            return ColorSpaces.AdobeRgb
        } else if (this.id == AndroidColorSpace.Named.BT2020.ordinal) {
            return ColorSpaces.Bt2020
        } else if (this.id == AndroidColorSpace.Named.BT709.ordinal) {
            return ColorSpaces.Bt709
        } else if (this.id == AndroidColorSpace.Named.CIE_LAB.ordinal) {
            return ColorSpaces.CieLab
        } else if (this.id == AndroidColorSpace.Named.CIE_XYZ.ordinal) {
            return ColorSpaces.CieXyz
        } else if (this.id == AndroidColorSpace.Named.DCI_P3.ordinal) {
            return ColorSpaces.DciP3
        } else if (this.id
            == AndroidColorSpace.Named.DISPLAY_P3.ordinal
        ) {
            return ColorSpaces.DisplayP3
        } else if (this.id == AndroidColorSpace.Named.EXTENDED_SRGB.ordinal) {
            return ColorSpaces.ExtendedSrgb
        } else if (this.id
            == AndroidColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal
        ) {
            return ColorSpaces.LinearExtendedSrgb
        } else if (this.id
            == AndroidColorSpace.Named.LINEAR_SRGB.ordinal
        ) {
            return ColorSpaces.LinearSrgb
        } else if (this.id == AndroidColorSpace.Named.NTSC_1953.ordinal) {
            return ColorSpaces.Ntsc1953
        } else if (this.id == AndroidColorSpace.Named.PRO_PHOTO_RGB.ordinal) {
            return ColorSpaces.ProPhotoRgb
        } else if (this.id == AndroidColorSpace.Named.SMPTE_C.ordinal) {
            return ColorSpaces.SmpteC
        }
        // A space that matched no named id and is not an RGB model cannot be rebuilt here, so it
        // is reported as sRGB.
        if (this !is AndroidColorSpace.Rgb) {
            return ColorSpaces.Srgb
        }
        val params = this.transferParameters
        // A three-element white point goes to the three-argument WhitePoint constructor; any other
        // array size uses only its first two entries.
        val whitePoint = if (this.whitePoint.size == 3) {
            WhitePoint(
                this.whitePoint[0],
                this.whitePoint[1],
                this.whitePoint[2]
            )
        } else {
            WhitePoint(this.whitePoint[0], this.whitePoint[1])
        }

        // The transfer parameters may be missing (e.g. the OETF/EOTF is not an ICC
        // parametric curve); the RGB color space is still built from the framework's
        // own OETF/EOTF in that case.
        val parameters = params?.let {
            TransferParameters(it.g, it.a, it.b, it.c, it.d, it.e, it.f)
        }

        // The OETF and EOTF lambdas capture this framework space and call its curves on every
        // evaluation, so conversions stay in step with the framework. The value range is read from
        // channel 0 alone and applied to every channel, and the framework id is carried over.
        return Rgb(
            this.getName(),
            this.primaries,
            whitePoint,
            this.transform,
            DoubleFunction { v: Double ->
                this.getOetf().applyAsDouble(v)
            },
            DoubleFunction { v: Double ->
                this.getEotf().applyAsDouble(v)
            },
            this.getMinValue(0),
            this.getMaxValue(0),
            parameters,
            this.id
        )
    }

    @DoNotInline
    @JvmStatic
    internal fun Bitmap.composeColorSpace(): ColorSpace {
        // A bitmap that reports no color space is treated as sRGB.
        colorSpace?.let { colorSpace ->
            return colorSpace.composeColorSpace()
        }
        return ColorSpaces.Srgb
    }

    @DoNotInline
    @JvmStatic
    internal fun createBitmap(
        width: Int,
        height: Int,
        bitmapConfig: ImageBitmapConfig,
        hasAlpha: Boolean,
        colorSpace: ColorSpace
    ): Bitmap {
        // The null DisplayMetrics is cast so that Kotlin picks the overload taking metrics,
        // hasAlpha and a color space. With no metrics supplied, the bitmap gets no display-derived
        // density.
        return Bitmap.createBitmap(
            null as DisplayMetrics?,
            width,
            height,
            bitmapConfig.toBitmapConfig(),
            hasAlpha,
            colorSpace.toFrameworkColorSpace()
        )
    }

    @DoNotInline
    @JvmStatic
    internal fun ColorSpace.toFrameworkColorSpace(): AndroidColorSpace {
        // Matching uses equality against the shared constants, so only these sixteen named spaces
        // map to themselves. Anything else becomes framework sRGB and loses its primaries and
        // curves, including an Rgb that composeColorSpace built from a custom framework space.
        return if (this == ColorSpaces.Srgb) {
            AndroidColorSpace.get(AndroidColorSpace.Named.SRGB)
        } else if (this == ColorSpaces.Aces) {
            AndroidColorSpace.get(AndroidColorSpace.Named.ACES)
        } else if (this == ColorSpaces.Acescg) {
            AndroidColorSpace.get(AndroidColorSpace.Named.ACESCG)
        } else if (this == ColorSpaces.AdobeRgb) {
            AndroidColorSpace.get(AndroidColorSpace.Named.ADOBE_RGB)
        } else if (this == ColorSpaces.Bt2020) {
            AndroidColorSpace.get(AndroidColorSpace.Named.BT2020)
        } else if (this == ColorSpaces.Bt709) {
            AndroidColorSpace.get(AndroidColorSpace.Named.BT709)
        } else if (this == ColorSpaces.CieLab) {
            AndroidColorSpace.get(AndroidColorSpace.Named.CIE_LAB)
        } else if (this == ColorSpaces.CieXyz) {
            AndroidColorSpace.get(AndroidColorSpace.Named.CIE_XYZ)
        } else if (this == ColorSpaces.DciP3) {
            AndroidColorSpace.get(AndroidColorSpace.Named.DCI_P3)
        } else if (this == ColorSpaces.DisplayP3) {
            AndroidColorSpace.get(AndroidColorSpace.Named.DISPLAY_P3)
        } else if (this == ColorSpaces.ExtendedSrgb) {
            AndroidColorSpace.get(AndroidColorSpace.Named.EXTENDED_SRGB)
        } else if (this == ColorSpaces.LinearExtendedSrgb) {
            AndroidColorSpace.get(AndroidColorSpace.Named.LINEAR_EXTENDED_SRGB)
        } else if (this == ColorSpaces.LinearSrgb) {
            AndroidColorSpace.get(AndroidColorSpace.Named.LINEAR_SRGB)
        } else if (this == ColorSpaces.Ntsc1953) {
            AndroidColorSpace.get(AndroidColorSpace.Named.NTSC_1953)
        } else if (this == ColorSpaces.ProPhotoRgb) {
            AndroidColorSpace.get(AndroidColorSpace.Named.PRO_PHOTO_RGB)
        } else if (this == ColorSpaces.SmpteC) {
            AndroidColorSpace.get(AndroidColorSpace.Named.SMPTE_C)
        } else {
            AndroidColorSpace.get(AndroidColorSpace.Named.SRGB)
        }
    }
}
