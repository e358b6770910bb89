package com.tallafen.banji.widget

import android.app.Activity
import android.widget.PopupWindow

/** 经营区域选择弹框 (the open-shop screen only creates it). */
class RegionBottomChoosePopWindow(activity: Activity) : PopupWindow(activity)
