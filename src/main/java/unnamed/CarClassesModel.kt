/*
 * Holds one car class read by Gson from the id, name, img and model_desc JSON keys, plus a local
 * selected flag with no serialized name. Equality, hashing and text output all cover the same five
 * fields, so toggling selected changes equals and hashCode.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarClassesModel {
    @SerializedName("id")
    @Expose
    var id = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("img")
    @Expose
    var img: String? = null

    @SerializedName("model_desc")
    @Expose
    var modelDesc: String? = null

    var selected = false

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is CarClassesModel) {
            return false
        }

        return id == obj.id && name == obj.name && img == obj.img &&
                modelDesc == obj.modelDesc && selected == obj.selected
    }

    /**
     * Folds fields in the same order as equals with multiplier 31, with null strings as 0. For
     * example, id 2, all strings null and selected true gives 2, 62, 1922, 59582, then 1847043.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (modelDesc?.hashCode() ?: 0)
        result = 31 * result + if (selected) 1 else 0
        return result
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("CarClassesModel(")
            append("id=").append(id).append(", ")
            append("name=").append(name).append(", ")
            append("img=").append(img).append(", ")
            append("modelDesc=").append(modelDesc).append(", ")
            append("selected=").append(selected)
            append(")")
        }.toString()
    }
}
