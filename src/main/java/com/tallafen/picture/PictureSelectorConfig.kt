package com.tallafen.picture

/** What to pick: the crop's aspect ratio (0: no crop) and how many images at most. */
class PictureSelectorConfig private constructor(val aspectRatioX: Int, val aspectRatioY: Int, val maxSelectNum: Int) {
    class Builder {
        private var aspectRatioX = 0
        private var aspectRatioY = 0
        private var maxSelectNum = 1

        fun setAspectRatioX(x: Int) = apply { aspectRatioX = x }
        fun setAspectRatioY(y: Int) = apply { aspectRatioY = y }
        fun setMaxSelectNum(num: Int) = apply { maxSelectNum = num }
        fun create() = PictureSelectorConfig(aspectRatioX, aspectRatioY, maxSelectNum)
    }
}
