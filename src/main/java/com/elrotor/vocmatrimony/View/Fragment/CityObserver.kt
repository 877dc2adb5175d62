/*
 * Turns an emitted CityModel into the entries of the fragment's multi-select city spinner,
 * preselecting the cities saved in fragment.alreadycity_str. PreferenceModelObserver fills that
 * string, and it is read when a model arrives, so preselection reflects whatever it holds at that
 * moment. User choices are written back to fragment.city_str as a comma-joined list.
 */
package com.elrotor.vocmatrimony.View.Fragment

import androidx.lifecycle.Observer
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerListener
import com.elrotor.vocmatrimony.model.CityModel

internal class CityObserver(private val fragment: PreferenceFragment) : Observer<CityModel> {
    override fun onChanged(t: CityModel?) {
        if (t!=null){


            // Matching is by exact name: "Chennai,Madurai" gives ["Chennai","Madurai"], so a saved
            // " Madurai" with a leading space would not match, and an empty saved string gives
            // [""], which matches no named city.
            var city_arr = fragment. alreadycity_str. split(",").toTypedArray()

            fragment. listArray0.add("All")
            fragment. listArray0.addAll(t.data. City.sortedBy{it})
            val list: MutableList<KeyPairBoolData> =
                java.util.ArrayList<KeyPairBoolData>()
            for (i in fragment. listArray0.indices) {

                val h = KeyPairBoolData()
                h.setId((i + 1).toLong())
                h.setName(fragment. listArray0.get(i))
                // Preselect cities that were already saved in the preference
                h.setSelected(city_arr
                    .contains(fragment. listArray0.get(i)))


                list.add(h)
            }
            fragment. multipleItemcity_spinner.setItems(list, object : MultiSpinnerListener {
                override fun onItemsSelected(items: MutableList<KeyPairBoolData?>) {
                    for (i in 0 until items.size) {
                        if (items.get(i)!!.isSelected()) {
                            // The first selected name starts the string and later ones follow
                            // after a comma, so with an empty city_str, selections A and C give
                            // "A,C".
                            if (fragment. city_str.length==0){
                                fragment. city_str=items.get(i)!!.getName()
                            }else{
                                fragment. city_str =  fragment. city_str+","+items.get(i)!!.getName()
                            }

                        }
                    }
                }
            })
        }

    }


}
