/*
 * Row holder whose helpers look views up by id on each call, with no cache.
 */
package com.tallafen.banji.adapter.rv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <T : View> getView(id: Int): T = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }
}
