/*
 * Applies a loaded PreferenceModel to PreferenceFragment in two stages. First it copies the saved
 * partner preferences into the fragment's already* strings and its working *_str strings. It then
 * observes the drop-down data and uses the saved strings to preselect spinners once the option
 * lists arrive. The drop-down observation is started inside onChanged, so it begins only after a
 * non-null preference model has been received, and each of its emissions ends with a call to
 * get_city.
 */
package com.elrotor.vocmatrimony.View.Fragment

import androidx.lifecycle.Observer
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerListener
import com.elrotor.vocmatrimony.model.PreferenceModel

internal class PreferenceModelObserver(private val fragment: PreferenceFragment) :
    Observer<PreferenceModel> {
    override fun onChanged(t: PreferenceModel?) {
        if (t!=null){
            // Blanking first means a field that is null in this model ends up as an empty string
            // instead of keeping an earlier value; alreadycaste_str is not blanked here and keeps
            // its prior value when exp_caste is null.
            fragment. alreadycountry_str = ""
            fragment. alreadyreligion_str = ""
            fragment. alreadystate_str = ""
            fragment. alreadycity_str = ""
            fragment. alreadymarital_str = ""
            fragment. alreadymother_tongu_str = ""
            fragment. alreadyphyStatus_str = ""
            fragment. alreadyeducation_type_str = ""
            fragment. alreadyoccupation_type_str = ""
            fragment. alreadyanuual_str = ""
            fragment. alreadyemployee_str = ""
            fragment. alreadyfamily_type_str = ""
            fragment. alreadyexpPropertyStr = ""
            // Each non-null field overwrites its blank, and a null field leaves an empty string,
            // which the length checks further down treat as nothing saved.
            val data = t.data
            if (data.exp_city!=null)
                fragment. alreadycity_str = data.exp_city

            if (data.exp_caste!=null)
                fragment. alreadycaste_str = data.exp_caste

            if (data.exp_religion!=null)
                fragment. alreadyreligion_str = data.exp_religion

            if (data.martial_status!=null)
                fragment. alreadymarital_str = data.martial_status

            if (data.exp_mothertongue!=null)
                fragment. alreadymother_tongu_str = data.exp_mothertongue

            if (data.exp_phy_status!=null)
                fragment. alreadyphyStatus_str = data.exp_phy_status

            if (data.exp_education_type!=null)
                fragment. alreadyeducation_type_str = data.exp_education_type

            if (data.exp_occupation_type!=null)
                fragment. alreadyoccupation_type_str = data.exp_occupation_type

            if (data.exp_income!=null)
                fragment. alreadyanuual_str = data.exp_income

            if (data.employed_in!=null)
                fragment. alreadyemployee_str = data.employed_in


            if (data.exp_family_type!=null)
                fragment. alreadyfamily_type_str = data.exp_family_type

            if (data.exp_property!=null)
                fragment. alreadyexpPropertyStr = data.exp_property


            // Age limits are written into the two text fields as given, without parsing.
            if (data.age_limit_from!=null)
                fragment. age_from.setText(  data.age_limit_from)

            if (data.age_limit_to!=null)
                fragment. age_to.setText(data.age_limit_to)


            // Working strings start equal to the saved ones, so if no spinner listener runs, the
            // saved values are what they hold; the multi-select listeners append selected names to
            // these strings rather than replacing them.
            fragment. city_str = fragment. alreadycity_str
            fragment. religion_str = fragment. alreadyreligion_str
            fragment. caste_str = fragment. alreadycaste_str
            fragment. marital_str = fragment. alreadymarital_str
            fragment. mother_tongu_str = fragment. alreadymother_tongu_str
            fragment. phyStatus_str = fragment. alreadyphyStatus_str
            fragment. education_type_str = fragment. alreadyeducation_type_str
            fragment. occupation_type_str = fragment. alreadyoccupation_type_str
            fragment. anuual_str = fragment. alreadyanuual_str
            fragment. employee_str = fragment. alreadyemployee_str
            fragment. family_type_str = fragment. alreadyfamily_type_str
            fragment. expPropertyStr = fragment. alreadyexpPropertyStr



            // Tied to the fragment's view, so this observer stops receiving values with it.
            fragment. viewmodel_register.get_drop_down().observe(fragment.viewLifecycleOwner) {
                if (it!=null){

                    // Each emission calls clear_spin and empties listArray1 before refilling it,
                    // so the caste list is rebuilt instead of growing; the other option lists
                    // below are only appended to.
                    fragment.clear_spin()
                    fragment. listArray1.clear()

                    // The positions passed to setSelection below come from these lists: if
                    // religion_data becomes [A, B, C] and the saved religion is "B", the religion
                    // spinner is set to index 1.
                    fragment. marital_data.addAll(it.marital_status)
                    fragment. religion_data.addAll(it.religion)
                    fragment. motherTongueData.addAll(it.Languages)
                    fragment. education_type_data.addAll(it.education)
                    fragment. occupationtype_data.addAll(it.occupation_type)
                    fragment. employee_data.addAll(it.employed_in)
                    fragment. annual_income_data.addAll(it.income)
                    fragment. family_type_data.addAll(it.family_type)
                    fragment. phyApp_data.addAll(it.physical_appearance)




                    // Only a non-empty saved value drives a selection, and the lookup uses exact
                    // string equality through indexOf.
                    if (fragment. alreadyreligion_str.length>0){
                        fragment. religion_spinner.setSelection(
                            fragment. religion_data.indexOf(
                                fragment. alreadyreligion_str))}
                    if (fragment. alreadymother_tongu_str.length>0){
                        fragment. mothertongue_spinner.setSelection(
                            fragment. motherTongueData.indexOf(
                                fragment. alreadymother_tongu_str))}
                    if (fragment. alreadymarital_str.length>0){
                        fragment. maritalSpinner.setSelection(
                            fragment. marital_data.indexOf(
                                fragment. alreadymarital_str))}
                    if (fragment. alreadyeducation_type_str.length>0){
                        fragment. educationSpinner.setSelection(fragment. education_type_data.indexOf(fragment. alreadyeducation_type_str))}
                    if (fragment. alreadyoccupation_type_str.length>0){
                        fragment. occupationTypeSpinner.setSelection(fragment. occupationtype_data.indexOf(fragment. alreadyoccupation_type_str))}
                    if (fragment. alreadyanuual_str.length>0){
                        fragment. annualIncomeSpinner.setSelection(fragment. annual_income_data.indexOf(fragment. alreadyanuual_str))}
                    if (fragment. alreadyemployee_str.length>0){
                        fragment. employeeSpinner.setSelection(fragment. employee_data.indexOf(fragment. alreadyemployee_str))}
                    // This check and lookup read family_type_str, which equals
                    // alreadyfamily_type_str from the copy above until something reassigns it.
                    if (fragment. family_type_str.length>0){
                        fragment. expFamilyTypeSpinner.setSelection(fragment. family_type_data.indexOf(fragment. family_type_str))}
                    if (fragment. alreadyphyStatus_str.length>0){
                        fragment. phyStatusSpinner.setSelection(fragment. phyApp_data.indexOf(fragment. alreadyphyStatus_str))}
                    // expPropertyData is not filled by this observer, so the index comes from
                    // whatever that list already holds.
                    if (fragment. alreadyexpPropertyStr.length>0){
                        fragment. property_spinner.setSelection(fragment. expPropertyData.indexOf(fragment. alreadyexpPropertyStr))}

                    // Saved castes are compared whole against each caste name, so "X,Y" preselects
                    // exactly the entries named X and Y.
                    var caste_arr = fragment. alreadycaste_str. split(",").toTypedArray()



                    fragment. listArray1.addAll(it.caste. sortedBy { it })
                    val list : MutableList<KeyPairBoolData> = java.util.ArrayList<KeyPairBoolData>()
                    for (i in fragment. listArray1.indices){

                        val h = KeyPairBoolData()
                        // Ids run from 1 upward in sorted string order, so the first caste in that
                        // order gets id 1.
                        h.setId((i+1).toLong())
                        h.setName(fragment. listArray1.get(i))
                        // Preselect castes that were already saved in the preference
                        h.setSelected(caste_arr.contains(fragment. listArray1.get(i)))

                        list.add(h)
                    }



                    fragment. multipleItemcaste_spinner.setItems(list, object : MultiSpinnerListener {
                        override fun onItemsSelected(items: MutableList<KeyPairBoolData?>) {
                            for (i in 0 until items.size) {

                                if (items.get(i)!!.isSelected) {
                                    // This uses the same joining as for cities: the first selected
                                    // name starts caste_str and later ones follow after commas,
                                    // and because caste_str was seeded from the saved value, that
                                    // existing text stays in front.
                                    if (fragment. caste_str.length==0){
                                        fragment. caste_str = items.get(i)!!.name
                                    }else{
                                        fragment. caste_str =  fragment. caste_str+","+items.get(i)!!.name
                                    }                                }
                            }
                        }
                    })
                    // This call runs only after the caste spinner has been set up, once for each
                    // non-null drop-down emission, always with the same fixed argument.
                    fragment.get_city("Tamil nadu")
                }

            }
        }


    }


}
