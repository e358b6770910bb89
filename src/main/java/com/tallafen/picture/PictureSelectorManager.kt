package com.tallafen.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo with the system camera or picks images with the system picker. The activity hands
 * its results to obtainResult and reads each image through getPicturePath.
 */
class PictureSelectorManager(private val config: PictureSelectorConfig) {
    fun startCameraPicture(activity: Activity) {
        current = config
        val file = File(activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg").also { cameraFile = it }
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".picture", file)
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA)
    }

    /** mimeType 1: images only. */
    fun startPhotoAlbum(activity: Activity, mimeType: Int) {
        current = config
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(if (mimeType == 1) "image/*" else "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.maxSelectNum > 1), REQUEST_ALBUM)
    }

    companion object {
        private const val REQUEST_CAMERA = 0x7101
        private const val REQUEST_ALBUM = 0x7102
        private var cameraFile: File? = null
        private var current = PictureSelectorConfig.Builder().create()

        /** The images of a camera or album result, or null for any other result. */
        fun obtainResult(requestCode: Int, resultCode: Int, data: Intent?): List<Uri>? {
            if (resultCode != Activity.RESULT_OK) return null
            return when (requestCode) {
                REQUEST_CAMERA -> listOf(Uri.fromFile(cameraFile))
                REQUEST_ALBUM -> data?.clipData?.let { c -> (0 until c.itemCount).map { c.getItemAt(it).uri } } ?: listOfNotNull(data?.data)
                else -> null
            }?.take(current.maxSelectNum)
        }

        /** The image as a JPEG file in the cache, centre-cropped to the aspect ratio. */
        fun getPicturePath(context: Context, uri: Uri): String {
            var bitmap = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
            if (current.aspectRatioX > 0 && current.aspectRatioY > 0) {
                val w = minOf(bitmap.width, bitmap.height * current.aspectRatioX / current.aspectRatioY)
                val h = w * current.aspectRatioY / current.aspectRatioX
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
            }
            val file = File(context.cacheDir, "picture_${System.nanoTime()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return file.path
        }
    }
}
