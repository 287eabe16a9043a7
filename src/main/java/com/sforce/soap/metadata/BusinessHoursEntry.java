/*
 * Holds one business-hours entry exchanged with the metadata SOAP service: an active flag, a
 * default flag, a name, a time zone ID, and a start and end time for each of the seven weekdays.
 * Each field has a static TypeInfo with its element name and schema type, a value, and an is-set
 * flag that only its setter turns on. writeFields serializes the parent Metadata fields and then
 * each field through the TypeMapper, passing the value with its flag. loadFields reads them back
 * in the same fixed order by peeking each next tag and calling the matching setter. write and load
 * frame those passes with the element's start and end tags.
 */
package com.sforce.soap.metadata;

import com.sforce.ws.bind.TypeInfo;
import com.sforce.ws.types.Time;

public class BusinessHoursEntry extends Metadata {
    /**
     * Descriptor for active: element name in the metadata namespace and XML Schema boolean type,
     * shared by writeFields and loadFields so both use the same element name.
     */
    private static final TypeInfo active__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","active",
            "http://www.w3.org/2001/XMLSchema","boolean",0,1,true);

    /**
     * active starts as false either way, so only this flag tells a value never set apart from one
     * set to false; it goes to writeBoolean next to the value.
     */
    private boolean active__is_set = false;

    private boolean active;

    /**
     * Returns the same field as isActive; neither looks at the is-set flag, so an unset entry
     * reads as false.
     */
    public boolean getActive() {
        return active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The only place the flag turns true. loadFields goes through this setter too, so a loaded
     * element counts as set, and nothing here clears the flag again.
     */
    public void setActive(boolean active) {
        this.active = active;
        this.active__is_set = true;
    }

    /**
     * Unlike every other descriptor in this class, this one passes 1 rather than 0 as the first of
     * its two counts. _default is also the only field that loadFields checks with verifyElement
     * instead of isElement.
     */
    private static final TypeInfo _default__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","default",
            "http://www.w3.org/2001/XMLSchema","boolean",1,1,true);

    private boolean _default__is_set = false;

    /**
     * default is a reserved word in Java, so the field and its accessors carry the underscore
     * while the descriptor keeps the plain element name default.
     */
    private boolean _default;

    public boolean get_default() {
        return _default;
    }

    public boolean is_default() {
        return _default;
    }

    /**
     * Like setActive, this marks the value as set even when the value passed is false.
     */
    public void set_default(boolean _default) {
        this._default = _default;
        this._default__is_set = true;
    }

    /**
     * Day-time fields use the XML Schema time type and go through the generic writeObject and
     * readObject calls rather than a typed helper.
     */
    private static final TypeInfo fridayEndTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","fridayEndTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean fridayEndTime__is_set = false;

    /**
     * Null until set; passing null to the setter still turns the flag on, so an explicit null and
     * a never-set field differ only in the flag.
     */
    private Time fridayEndTime;

    public Time getFridayEndTime() {
        return fridayEndTime;
    }

    public void setFridayEndTime(Time fridayEndTime) {
        this.fridayEndTime = fridayEndTime;
        this.fridayEndTime__is_set = true;
    }

    private static final TypeInfo fridayStartTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","fridayStartTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean fridayStartTime__is_set = false;

    private Time fridayStartTime;

    public Time getFridayStartTime() {
        return fridayStartTime;
    }

    public void setFridayStartTime(Time fridayStartTime) {
        this.fridayStartTime = fridayStartTime;
        this.fridayStartTime__is_set = true;
    }

    private static final TypeInfo mondayEndTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","mondayEndTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean mondayEndTime__is_set = false;

    private Time mondayEndTime;

    public Time getMondayEndTime() {
        return mondayEndTime;
    }

    public void setMondayEndTime(Time mondayEndTime) {
        this.mondayEndTime = mondayEndTime;
        this.mondayEndTime__is_set = true;
    }

    private static final TypeInfo mondayStartTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","mondayStartTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean mondayStartTime__is_set = false;

    private Time mondayStartTime;

    public Time getMondayStartTime() {
        return mondayStartTime;
    }

    public void setMondayStartTime(Time mondayStartTime) {
        this.mondayStartTime = mondayStartTime;
        this.mondayStartTime__is_set = true;
    }

    /**
     * name and timeZoneId are the two string fields, handled by writeString and readString instead
     * of the object calls.
     */
    private static final TypeInfo name__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","name",
            "http://www.w3.org/2001/XMLSchema","string",0,1,true);

    private boolean name__is_set = false;

    private java.lang.String name;

    public java.lang.String getName() {
        return name;
    }

    /**
     * Accepts null and still marks the field as set.
     */
    public void setName(java.lang.String name) {
        this.name = name;
        this.name__is_set = true;
    }

    private static final TypeInfo saturdayEndTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","saturdayEndTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean saturdayEndTime__is_set = false;

    private Time saturdayEndTime;

    public Time getSaturdayEndTime() {
        return saturdayEndTime;
    }

    public void setSaturdayEndTime(Time saturdayEndTime) {
        this.saturdayEndTime = saturdayEndTime;
        this.saturdayEndTime__is_set = true;
    }

    private static final TypeInfo saturdayStartTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","saturdayStartTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean saturdayStartTime__is_set = false;

    private Time saturdayStartTime;

    public Time getSaturdayStartTime() {
        return saturdayStartTime;
    }

    public void setSaturdayStartTime(Time saturdayStartTime) {
        this.saturdayStartTime = saturdayStartTime;
        this.saturdayStartTime__is_set = true;
    }

    private static final TypeInfo sundayEndTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","sundayEndTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean sundayEndTime__is_set = false;

    private Time sundayEndTime;

    public Time getSundayEndTime() {
        return sundayEndTime;
    }

    public void setSundayEndTime(Time sundayEndTime) {
        this.sundayEndTime = sundayEndTime;
        this.sundayEndTime__is_set = true;
    }

    private static final TypeInfo sundayStartTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","sundayStartTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean sundayStartTime__is_set = false;

    private Time sundayStartTime;

    public Time getSundayStartTime() {
        return sundayStartTime;
    }

    public void setSundayStartTime(Time sundayStartTime) {
        this.sundayStartTime = sundayStartTime;
        this.sundayStartTime__is_set = true;
    }

    private static final TypeInfo thursdayEndTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","thursdayEndTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean thursdayEndTime__is_set = false;

    private Time thursdayEndTime;

    public Time getThursdayEndTime() {
        return thursdayEndTime;
    }

    public void setThursdayEndTime(Time thursdayEndTime) {
        this.thursdayEndTime = thursdayEndTime;
        this.thursdayEndTime__is_set = true;
    }

    private static final TypeInfo thursdayStartTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","thursdayStartTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean thursdayStartTime__is_set = false;

    private Time thursdayStartTime;

    public Time getThursdayStartTime() {
        return thursdayStartTime;
    }

    public void setThursdayStartTime(Time thursdayStartTime) {
        this.thursdayStartTime = thursdayStartTime;
        this.thursdayStartTime__is_set = true;
    }

    /**
     * Stored as a plain string; the class does no check that the ID names a real time zone.
     */
    private static final TypeInfo timeZoneId__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","timeZoneId",
            "http://www.w3.org/2001/XMLSchema","string",0,1,true);

    private boolean timeZoneId__is_set = false;

    private java.lang.String timeZoneId;

    public java.lang.String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(java.lang.String timeZoneId) {
        this.timeZoneId = timeZoneId;
        this.timeZoneId__is_set = true;
    }

    private static final TypeInfo tuesdayEndTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","tuesdayEndTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean tuesdayEndTime__is_set = false;

    private Time tuesdayEndTime;

    public Time getTuesdayEndTime() {
        return tuesdayEndTime;
    }

    public void setTuesdayEndTime(Time tuesdayEndTime) {
        this.tuesdayEndTime = tuesdayEndTime;
        this.tuesdayEndTime__is_set = true;
    }

    private static final TypeInfo tuesdayStartTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","tuesdayStartTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean tuesdayStartTime__is_set = false;

    private Time tuesdayStartTime;

    public Time getTuesdayStartTime() {
        return tuesdayStartTime;
    }

    public void setTuesdayStartTime(Time tuesdayStartTime) {
        this.tuesdayStartTime = tuesdayStartTime;
        this.tuesdayStartTime__is_set = true;
    }

    private static final TypeInfo wednesdayEndTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","wednesdayEndTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean wednesdayEndTime__is_set = false;

    private Time wednesdayEndTime;

    public Time getWednesdayEndTime() {
        return wednesdayEndTime;
    }

    public void setWednesdayEndTime(Time wednesdayEndTime) {
        this.wednesdayEndTime = wednesdayEndTime;
        this.wednesdayEndTime__is_set = true;
    }

    private static final TypeInfo wednesdayStartTime__typeInfo =
        new TypeInfo("http://soap.sforce.com/2006/04/metadata","wednesdayStartTime",
            "http://www.w3.org/2001/XMLSchema","time",0,1,true);

    private boolean wednesdayStartTime__is_set = false;

    private Time wednesdayStartTime;

    public Time getWednesdayStartTime() {
        return wednesdayStartTime;
    }

    public void setWednesdayStartTime(Time wednesdayStartTime) {
        this.wednesdayStartTime = wednesdayStartTime;
        this.wednesdayStartTime__is_set = true;
    }

    /**
     * Writes a complete element whose name comes from the caller's QName, so the enclosing type
     * decides the element name. The xsi type records this concrete Metadata subtype.
     */
    public void write(javax.xml.namespace.QName __element,
            com.sforce.ws.parser.XmlOutputStream __out,
            com.sforce.ws.bind.TypeMapper __typeMapper)
            throws java.io.IOException {
        __out.writeStartTag(__element.getNamespaceURI(), __element.getLocalPart());
        __typeMapper.writeXsiType(__out,
            "http://soap.sforce.com/2006/04/metadata","BusinessHoursEntry");
        // Fields go between the tags so the parent's fields and this type's fields land inside one
        // element.
        writeFields(__out, __typeMapper);
        __out.writeEndTag(__element.getNamespaceURI(), __element.getLocalPart());
    }

    /**
     * Protected so a subclass can chain to it the way this method chains to Metadata.writeFields.
     * The call order below fixes the order of child elements in the output.
     */
    protected void writeFields(com.sforce.ws.parser.XmlOutputStream __out,
            com.sforce.ws.bind.TypeMapper __typeMapper)
            throws java.io.IOException {
        // Parent fields come first, ahead of active.
        super.writeFields(__out, __typeMapper);
        // Each call passes the flag with the value; a field whose setter was never called carries
        // false here.
        __typeMapper.writeBoolean(__out, active__typeInfo, active, active__is_set);
        __typeMapper.writeBoolean(__out, _default__typeInfo, _default, _default__is_set);
        // The order is active, _default, then the rest alphabetically by element name. loadFields
        // reads in the same order, so a new field must go at the same position in both methods.
        __typeMapper.writeObject(__out, fridayEndTime__typeInfo, fridayEndTime, fridayEndTime__is_set);
        __typeMapper.writeObject(__out, fridayStartTime__typeInfo, fridayStartTime, fridayStartTime__is_set);
        __typeMapper.writeObject(__out, mondayEndTime__typeInfo, mondayEndTime, mondayEndTime__is_set);
        __typeMapper.writeObject(__out, mondayStartTime__typeInfo, mondayStartTime, mondayStartTime__is_set);
        // The string field name sits between the Monday and Saturday times in this alphabetical
        // order.
        __typeMapper.writeString(__out, name__typeInfo, name, name__is_set);
        __typeMapper.writeObject(__out, saturdayEndTime__typeInfo, saturdayEndTime, saturdayEndTime__is_set);
        __typeMapper.writeObject(__out, saturdayStartTime__typeInfo, saturdayStartTime, saturdayStartTime__is_set);
        __typeMapper.writeObject(__out, sundayEndTime__typeInfo, sundayEndTime, sundayEndTime__is_set);
        __typeMapper.writeObject(__out, sundayStartTime__typeInfo, sundayStartTime, sundayStartTime__is_set);
        __typeMapper.writeObject(__out, thursdayEndTime__typeInfo, thursdayEndTime, thursdayEndTime__is_set);
        __typeMapper.writeObject(__out, thursdayStartTime__typeInfo, thursdayStartTime, thursdayStartTime__is_set);
        __typeMapper.writeString(__out, timeZoneId__typeInfo, timeZoneId, timeZoneId__is_set);
        __typeMapper.writeObject(__out, tuesdayEndTime__typeInfo, tuesdayEndTime, tuesdayEndTime__is_set);
        __typeMapper.writeObject(__out, tuesdayStartTime__typeInfo, tuesdayStartTime, tuesdayStartTime__is_set);
        __typeMapper.writeObject(__out, wednesdayEndTime__typeInfo, wednesdayEndTime, wednesdayEndTime__is_set);
        __typeMapper.writeObject(__out, wednesdayStartTime__typeInfo, wednesdayStartTime, wednesdayStartTime__is_set);
    }

    /**
     * Reads one complete element: consumes its start tag, fills the fields through loadFields,
     * then consumes its end tag.
     */
    public void load(com.sforce.ws.parser.XmlInputStream __in,
            com.sforce.ws.bind.TypeMapper __typeMapper)
            throws java.io.IOException, com.sforce.ws.ConnectionException {
        __typeMapper.consumeStartTag(__in);
        loadFields(__in, __typeMapper);
        __typeMapper.consumeEndTag(__in);
    }

    /**
     * Matching is by position. Before each field the next tag is peeked, and the field is read
     * only when that tag is its element. Otherwise the step is skipped and the field keeps its
     * value and unset flag, so an element that arrives out of this order is not matched at that
     * step.
     */
    protected void loadFields(com.sforce.ws.parser.XmlInputStream __in,
            com.sforce.ws.bind.TypeMapper __typeMapper)
            throws java.io.IOException, com.sforce.ws.ConnectionException {
        // Parent fields are read first, as in writeFields, so the stream then stands at this
        // type's first child.
        super.loadFields(__in, __typeMapper);
        // Peeking looks at the next tag without consuming it, so a non-matching tag is still there
        // for the following step.
        __in.peekTag();
        if (__typeMapper.isElement(__in, active__typeInfo)) {
            setActive(__typeMapper.readBoolean(__in, active__typeInfo, boolean.class));
        }
        __in.peekTag();
        // The single verifyElement step, paired with the distinct count in _default__typeInfo;
        // every other step uses isElement.
        if (__typeMapper.verifyElement(__in, _default__typeInfo)) {
            set_default(__typeMapper.readBoolean(__in, _default__typeInfo, boolean.class));
        }
        __in.peekTag();
        // readObject returns an Object, which is cast to Time before it reaches the setter.
        if (__typeMapper.isElement(__in, fridayEndTime__typeInfo)) {
            setFridayEndTime((Time)__typeMapper.readObject(__in, fridayEndTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, fridayStartTime__typeInfo)) {
            setFridayStartTime((Time)__typeMapper.readObject(__in, fridayStartTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, mondayEndTime__typeInfo)) {
            setMondayEndTime((Time)__typeMapper.readObject(__in, mondayEndTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, mondayStartTime__typeInfo)) {
            setMondayStartTime((Time)__typeMapper.readObject(__in, mondayStartTime__typeInfo, Time.class));
        }
        __in.peekTag();
        // readString is given the String class directly, so no cast is needed as with the Time
        // fields.
        if (__typeMapper.isElement(__in, name__typeInfo)) {
            setName(__typeMapper.readString(__in, name__typeInfo, java.lang.String.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, saturdayEndTime__typeInfo)) {
            setSaturdayEndTime((Time)__typeMapper.readObject(__in, saturdayEndTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, saturdayStartTime__typeInfo)) {
            setSaturdayStartTime((Time)__typeMapper.readObject(__in, saturdayStartTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, sundayEndTime__typeInfo)) {
            setSundayEndTime((Time)__typeMapper.readObject(__in, sundayEndTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, sundayStartTime__typeInfo)) {
            setSundayStartTime((Time)__typeMapper.readObject(__in, sundayStartTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, thursdayEndTime__typeInfo)) {
            setThursdayEndTime((Time)__typeMapper.readObject(__in, thursdayEndTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, thursdayStartTime__typeInfo)) {
            setThursdayStartTime((Time)__typeMapper.readObject(__in, thursdayStartTime__typeInfo, Time.class));
        }
        __in.peekTag();
        // The second string field, read between the Thursday and Tuesday times to match
        // writeFields.
        if (__typeMapper.isElement(__in, timeZoneId__typeInfo)) {
            setTimeZoneId(__typeMapper.readString(__in, timeZoneId__typeInfo, java.lang.String.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, tuesdayEndTime__typeInfo)) {
            setTuesdayEndTime((Time)__typeMapper.readObject(__in, tuesdayEndTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, tuesdayStartTime__typeInfo)) {
            setTuesdayStartTime((Time)__typeMapper.readObject(__in, tuesdayStartTime__typeInfo, Time.class));
        }
        __in.peekTag();
        if (__typeMapper.isElement(__in, wednesdayEndTime__typeInfo)) {
            setWednesdayEndTime((Time)__typeMapper.readObject(__in, wednesdayEndTime__typeInfo, Time.class));
        }
        __in.peekTag();
        // Last step; whatever tag follows is left for load, which consumes the end tag.
        if (__typeMapper.isElement(__in, wednesdayStartTime__typeInfo)) {
            setWednesdayStartTime((Time)__typeMapper.readObject(__in, wednesdayStartTime__typeInfo, Time.class));
        }
    }

    /**
     * Builds a multi-line dump: the parent's text first, then each field as name='value' with a
     * newline after each, closed by a bracket line. Every field is shown whether or not it was
     * set, and the is-set flags are not printed.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[BusinessHoursEntry ");
        sb.append(super.toString());
        sb.append(" active=");
        // Verbose.toString renders each value, so an unset boolean prints the same as an explicit
        // false.
        sb.append("'" + com.sforce.ws.util.Verbose.toString(active) + "'\n");
        sb.append(" _default=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(_default) + "'\n");
        sb.append(" fridayEndTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(fridayEndTime) + "'\n");
        sb.append(" fridayStartTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(fridayStartTime) + "'\n");
        sb.append(" mondayEndTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(mondayEndTime) + "'\n");
        sb.append(" mondayStartTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(mondayStartTime) + "'\n");
        sb.append(" name=");
        // The strings and Time values are shown inside the same quotes, so a null shows however
        // Verbose renders null.
        sb.append("'" + com.sforce.ws.util.Verbose.toString(name) + "'\n");
        sb.append(" saturdayEndTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(saturdayEndTime) + "'\n");
        sb.append(" saturdayStartTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(saturdayStartTime) + "'\n");
        sb.append(" sundayEndTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(sundayEndTime) + "'\n");
        sb.append(" sundayStartTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(sundayStartTime) + "'\n");
        sb.append(" thursdayEndTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(thursdayEndTime) + "'\n");
        sb.append(" thursdayStartTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(thursdayStartTime) + "'\n");
        sb.append(" timeZoneId=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(timeZoneId) + "'\n");
        sb.append(" tuesdayEndTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(tuesdayEndTime) + "'\n");
        sb.append(" tuesdayStartTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(tuesdayStartTime) + "'\n");
        sb.append(" wednesdayEndTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(wednesdayEndTime) + "'\n");
        sb.append(" wednesdayStartTime=");
        sb.append("'" + com.sforce.ws.util.Verbose.toString(wednesdayStartTime) + "'\n");
        // The closing bracket sits on its own line after the last field's newline.
        sb.append("]\n");
        return sb.toString();
    }
}
