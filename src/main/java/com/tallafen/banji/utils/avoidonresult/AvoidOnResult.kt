package com.tallafen.banji.utils.avoidonresult

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

data class ActivityResultInfo(val resultCode: Int, val data: Intent)

/**
 * Starts an activity for its result and hands the result back as an Observable, through a headless
 * fragment added to the activity, so the caller needs no onActivityResult.
 */
class AvoidOnResult(activity: FragmentActivity) {
    private val fragment = AvoidOnResultFragment().also {
        activity.supportFragmentManager.beginTransaction().add(it, "AvoidOnResult").commitNow()
    }

    fun startForResult(intent: Intent): Observable<ActivityResultInfo> = fragment.startForResult(intent)
}

class AvoidOnResultFragment : Fragment() {
    private val subjects = mutableMapOf<Int, PublishSubject<ActivityResultInfo>>()

    fun startForResult(intent: Intent): Observable<ActivityResultInfo> {
        val code = subjects.size + 1
        return PublishSubject.create<ActivityResultInfo>().also { subjects[code] = it }
            .doOnSubscribe { startActivityForResult(intent, code) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        subjects.remove(requestCode)?.onNext(ActivityResultInfo(resultCode, data ?: Intent()))
    }
}
