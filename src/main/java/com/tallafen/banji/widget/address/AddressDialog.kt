/*
 * All state is the chosen list: its last region decides which level the list shows, and its size
 * decides when to finish. show() clears it, so each opening starts again at the provinces.
 */
package com.tallafen.banji.widget.address

import android.app.Activity
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tallafen.banji.R

/** Province → city → district; the district closes it, handing on the names and the codes. */
class AddressDialog(activity: Activity, private val dataManager: AddressDataManager) :
    BottomSheetDialog(activity, R.style.BottomSheetDialog) {
    interface AdressResultCallBack {
        fun adressClick(province: String, city: String, distruct: String)
        fun adressCodeClick(provinceCode: String, cityCode: String, distructCode: String)
    }

    private var callBack: AdressResultCallBack? = null
    private val chosen = mutableListOf<AddressDataManager.Region>()
    private val view = layoutInflater.inflate(R.layout.dialog_address, null)
    private val listView = view.findViewById<ListView>(R.id.lv_address)

    init {
        setContentView(view)
        listView.setOnItemClickListener { _, _, position, _ ->
            chosen.add(level()[position])
            // Fewer than three picks: redraw the list with the next level's names.
            if (chosen.size < 3) return@setOnItemClickListener showLevel()
            callBack?.adressClick(chosen[0].name, chosen[1].name, chosen[2].name)
            callBack?.adressCodeClick(chosen[0].code, chosen[1].code, chosen[2].code)
            dismiss()
        }
    }

    fun setAdressResultCallBack(callBack: AdressResultCallBack) {
        this.callBack = callBack
    }

    override fun show() {
        chosen.clear()
        showLevel()
        super.show()
    }

    /**
     * Children of the last pick, or the provinces when nothing is picked; dataManager parses the
     * provinces once and reuses them.
     */
    private fun level() = chosen.lastOrNull()?.children ?: dataManager.getProvinces(context)

    private fun showLevel() {
        // The title joins the picks so far with no separator, e.g. 广东省深圳市, or shows the prompt
        // when nothing is picked.
        view.findViewById<TextView>(R.id.tv_address_title).text = chosen.joinToString("") { it.name }.ifEmpty { "请选择所在地区" }
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, level().map { it.name })
    }
}
