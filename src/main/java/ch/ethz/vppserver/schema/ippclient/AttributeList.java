package ch.ethz.vppserver.schema.ippclient;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper class used to describe a list of AttributeGroups.
 */
public class AttributeList {

    /**
     * Both fields are public, so code outside the class can assign attributeGroup directly,
     * including setting it back to null. The getter then creates a fresh empty list on the next
     * call.
     */
    public String description;
    public List<AttributeGroup> attributeGroup;

    /**
     * Returns the list of attributeGroups. This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * @return the list of AttributeGroups.
     */
    public List<AttributeGroup> getAttributeGroup() {
        // This is a lazy creation, so an AttributeList that was never filled still yields an empty
        // list rather than null.
        if (attributeGroup == null) {
            attributeGroup = new ArrayList<AttributeGroup>();
        }
        return this.attributeGroup;
    }

    /**
     * A possible descriptive string for this object.
     * @return a descriptive string of this AttributeList instance. 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description-value to the string passed as parameter.
     * @param value describes the newly set attribute.
     */
    public void setDescription(String value) {
        this.description = value;
    }

}
