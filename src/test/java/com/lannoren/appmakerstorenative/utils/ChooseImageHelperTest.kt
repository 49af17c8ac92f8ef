/*
 * Tests ChooseImageHelper on a Robolectric AppCompatActivity. selectImage shows a three-entry
 * dialog, and choosing camera or gallery first requests permissions under REQUEST_CAMERA or
 * REQUEST_GALLERY. Once onRequestPermissionsResult reports grants, the helper starts the capture
 * or pick intent for a result with the same request code. onActivityResult then turns that result
 * into a file path. The activity's shadow records permission requests and started intents, so the
 * tests read them back from it. A content provider is registered to answer gallery lookups.
 */
package com.lannoren.appmakerstorenative.utils

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.lannoren.appmakerstorenative.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChooseImageHelperTest {
    /**
     * A new instance is built for each test, so every test starts with its own activity and an
     * empty queue of started intents.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val helper = ChooseImageHelper(activity)

    /** Opens the dialog and taps its item. */
    private fun choose(item: Int): AlertDialog {
        helper.selectImage()
        // The dialog shown by selectImage is the latest one Robolectric recorded, and the item is
        // clicked by position: 0 camera, 1 gallery, 2 cancel.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog.listView).performItemClick(item)
        return dialog
    }

    /** Past the permission requests, which are started for a result too. */
    private fun started(action: String) =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.intent.action == action }

    /**
     * Grants the permissions on the shadow application, so permission checks against it see them
     * as granted.
     */
    private fun grant(vararg permissions: String) = shadowOf(activity.application).grantPermissions(*permissions)

    @Test
    fun theDialogOffersPhotoGalleryAndCancel() {
        // Tapping the third entry closes the dialog without requesting any permission.
        val dialog = choose(2)
        val adapter = dialog.listView.adapter
        assertEquals(activity.resources.getStringArray(R.array.take_image_helper).toList(), (0 until adapter.count).map { adapter.getItem(it) })
        assertTrue(!dialog.isShowing)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun galleryAsksForStorageFirstThenPicks() {
        choose(1)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertEquals(ChooseImageHelper.REQUEST_GALLERY, request.requestCode)
        // A denied result starts no pick intent. This lookup also drains the queue, so the next
        // lookup finds only starts made after the grant.
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(started(Intent.ACTION_PICK))

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Once the permission is granted, the pick is started with REQUEST_GALLERY as its request
        // code.
        assertEquals(ChooseImageHelper.REQUEST_GALLERY, started(Intent.ACTION_PICK)!!.requestCode)
    }

    @Test
    fun aMissingGalleryAppShowsAnError() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // checkActivities(true) makes starting an intent that no activity resolves fail, so the
        // gallery pick finds no app and the not-found toast must appear.
        shadowOf(activity.application).checkActivities(true)
        choose(1)
        assertEquals(activity.getString(R.string.error_activity_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraWritesToAFileThatTheResultNames() {
        choose(0)
        assertEquals(ChooseImageHelper.REQUEST_CAMERA, shadowOf(activity).lastRequestedPermission.requestCode)

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Gives the capture intent an activity to resolve to, so starting it does not fail.
        shadowOf(activity.packageManager).addResolveInfoForIntent(capture, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" }
        })
        // Two granted results, one per permission, are passed with an empty permission array.
        helper.onRequestPermissionsResult(ChooseImageHelper.REQUEST_CAMERA, arrayOf(), intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))

        // The capture is told to write to a content Uri under FILE_PROVIDER_AUTHORITY.
        val output = started(MediaStore.ACTION_IMAGE_CAPTURE)!!.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(ChooseImageHelper.FILE_PROVIDER_AUTHORITY, output.authority)
        // A camera result carries no data, so the returned path names the file the helper made
        // before starting the capture; that file already exists and ends in JPG.
        val path = helper.onActivityResult(ChooseImageHelper.REQUEST_CAMERA, null)
        assertTrue(path.endsWith(ChooseImageHelper.JPG) && File(path).exists())
    }

    @Test
    fun galleryResultIsThePickedRowsPathOrElseTheUrisPath() {
        Robolectric.setupContentProvider(Images::class.java, "images")
        val picked = Intent().setData(Uri.parse("content://images/1"))
        // Row 1 exists, so its single column gives "/pictures/cat.jpg". Uri 2 has no row, so the
        // result falls back to the Uri's own path, "/2".
        assertEquals("/pictures/cat.jpg", helper.onActivityResult(ChooseImageHelper.REQUEST_GALLERY, picked))
        val unknown = Intent().setData(Uri.parse("content://images/2"))
        assertEquals("/2", helper.onActivityResult(ChooseImageHelper.REQUEST_GALLERY, unknown))
    }

    /** A gallery that has one picture, row 1. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        /**
         * MatrixCursor takes the requested projection as its columns. The one-value row fits only
         * a one-column projection, because addRow needs exactly one value per column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { if (uri.lastPathSegment == "1") addRow(arrayOf("/pictures/cat.jpg")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
