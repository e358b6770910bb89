// Stand-in for the map vendor's location service (com.frame.mymap): hands on to android.location,
// the newest last known location and the Geocoder's address for it.
package com.frame.mymap.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import com.frame.mymap.bean.MyLocationModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

interface MyLocationCallBack {
    fun locationLoading()
    fun locationSuccess(myLocationModel: MyLocationModel?)
    fun locationError(myLocationModel: MyLocationModel?)
}

class MyLocationManager(private val context: Context) {
    private var callBack: MyLocationCallBack? = null

    fun setMyLocationCallBack(callBack: MyLocationCallBack) {
        this.callBack = callBack
    }

    @SuppressLint("MissingPermission", "CheckResult")
    fun startMyLocation() {
        callBack?.locationLoading()
        Observable.fromCallable {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val location = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }!!
            val a = Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)!!.first()
            MyLocationModel(a.adminArea.orEmpty(), a.locality.orEmpty(), a.subLocality.orEmpty(),
                a.thoroughfare.orEmpty(), a.subThoroughfare.orEmpty())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callBack?.locationSuccess(it) }, { callBack?.locationError(null) })
    }
}
