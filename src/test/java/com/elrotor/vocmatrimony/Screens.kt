package com.elrotor.vocmatrimony

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.esafirm.imagepicker.features.ImagePickerActivity
import com.theartofdev.edmodo.cropper.CropImageActivity

import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.io.FileInputStream
import java.time.Duration

/** What the tests do with the app's screens, the same in every test class. */
object Screens {
    /** The texts of the visible text views under [view]; with [hintWhenBlank], a blank one gives its hint or nothing. */
    fun texts(view: View, hintWhenBlank: Boolean = false): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(if (hintWhenBlank && view.text.isBlank()) view.hint?.toString() else view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), hintWhenBlank) }
        else -> emptyList()
    }

    /** The first view at or under [view], looking only into visible views, that passes [test]. */
    fun find(view: View, test: (View) -> Boolean): View? = when {
        view.visibility != View.VISIBLE -> null
        test(view) -> view
        else -> (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), test) } }
    }

    /** Runs the main looper, letting its clock move 20 ms at a time so that layout passes happen, until [done] holds. */
    fun settleUntil(done: () -> Boolean) = Backend.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    /** A JPEG file of one [colour], as a camera or gallery leaves it. */
    fun photo(colour: Int, width: Int = 60, height: Int = 60): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        return File.createTempFile("photo", ".jpg").apply {
            deleteOnExit()
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        }
    }

    /** Answers the image picker [app] started with [pickerIntent]: the system's picker returns [files], the picker's result goes back to [app]. */
    fun answerImagePicker(app: Activity, pickerIntent: Intent, vararg files: File) {
        assertEquals(ImagePickerActivity::class.java.name, pickerIntent.component!!.className)
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pickerIntent).setup().get()
        // Robolectric lists every start twice (all starts, starts for a result): take the picker's
        // own start of the system picker off both, so it can't pass for a later start of the app's.
        shadowOf(picker).nextStartedActivity
        val system = shadowOf(picker).nextStartedActivityForResult.intent
        val uris = files.map { Uri.fromFile(it) }
        val answer = if (uris.size == 1) Intent().setData(uris[0])
            else Intent().apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, answer)
        shadowOf(app).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Runs the cropper [app] started with [cropIntent] on the media uri it names, which the device resolves to [picked], and gives [app] its result. */
    fun answerCropper(app: Activity, cropIntent: Intent, picked: File) {
        assertEquals(CropImageActivity::class.java.name, cropIntent.component!!.className)
        val extras = cropIntent.extras!!
        @Suppress("DEPRECATION")
        val source = extras.keySet().map { extras.get(it) }.filterIsInstance<Uri>().single()
        shadowOf(app.contentResolver).registerInputStreamSupplier(source) { FileInputStream(picked) }
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
        shadowOf(app).receiveResult(cropIntent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }
}
