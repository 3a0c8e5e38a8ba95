/*
 * Holds one task record as 24 text fields, one per key of the server's task JSON, with a getter
 * and setter for each. `MyTaskActivity` builds it with the full constructor from the list or
 * search response, reads fields through getters for a tapped row, and serialises a whole record
 * with Gson for the `userInfo` extra. Because Gson uses the field names as JSON keys, renaming a
 * field changes the keys in that text.
 */
package com.gallano.siamit.myapplication999;

public class TaskInfo {
    /**
     * Every field starts as the empty string, so a record made with the no-argument constructor
     * returns "" rather than null from its getters until a setter runs.
     */
    String id = "";
    String type = "";
    String docId = "";
    String notification = "";
    String empoyee = "";
    String line = "";
    String ca = "";
    String namePea = "";
    String address = "";
    String phone = "";
    String peaNo = "";
    String invoiceMonthly = "";
    String Overdue = "";
    String bail = "";
    String image = "";
    String readableUnit = "";
    String status = "";
    String paidDate = "";
    String map = "";
    String lat = "";
    String lng = "";
    String infoStatus = "";
    String importDate = "";
    String currentStatus = "";

    /**
     * Leaves all fields at "". Gson can also use a no-argument constructor when turning JSON text
     * back into an object.
     */
    public TaskInfo() {}

    /**
     * Parameters are positional and all of type `String`, so swapping two arguments compiles
     * silently. Both callers pass the JSON keys in exactly this order. A null argument replaces
     * the "" default with null.
     */
    TaskInfo(String id,
             String type,
             String docId,
             String notification,
             String empoyee,
             String line,
             String ca,
             String namePea,
             String address,
             String phone,
             String peaNo,
             String invoiceMonthly,
             String Overdue ,
             String bail ,
             String image ,
             String readableUnit ,
             String status ,
             String paidDate ,
             String map ,
             String lat ,
             String lng ,
             String infoStatus ,
             String importDate ,
             String currentStatus)
    {
        this.id = id;
        this.type = type;
        this.docId = docId;
        this.notification = notification;
        this.empoyee = empoyee;
        this.line = line;
        this.ca = ca;
        this.namePea = namePea;
        this.address = address;
        this.phone = phone;
        this.peaNo = peaNo;
        this.invoiceMonthly = invoiceMonthly;
        this.Overdue = Overdue;
        this.bail = bail;
        this.image = image;
        this.readableUnit = readableUnit;
        this.status = status;
        this.paidDate = paidDate;
        this.map = map;
        this.lat = lat;
        this.lng = lng;
        this.infoStatus = infoStatus;
        this.importDate = importDate;
        this.currentStatus = currentStatus;
    }

    /**
     * Each getter returns the stored value as is, and each setter replaces it, with no checks or
     * conversion.
     */
    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getImportDate() {
        return importDate;
    }

    public void setImportDate(String importDate) {
        this.importDate = importDate;
    }

    public String getInfoStatus() {
        return infoStatus;
    }

    public void setInfoStatus(String infoStatus) {
        this.infoStatus = infoStatus;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReadableUnit() {
        return readableUnit;
    }

    public void setReadableUnit(String readableUnit) {
        this.readableUnit = readableUnit;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBail() {
        return bail;
    }

    public void setBail(String bail) {
        this.bail = bail;
    }

    public String getOverdue() {
        return Overdue;
    }

    /**
     * The parameter differs from the field only in case, so plain assignment reaches the field
     * without `this`.
     */
    public void setOverdue(String overdue) {
        Overdue = overdue;
    }



    public String getInvoiceMonthly() {
        return invoiceMonthly;
    }

    public void setInvoiceMonthly(String invoiceMonthly) {
        this.invoiceMonthly = invoiceMonthly;
    }

    public String getPeaNo() {
        return peaNo;
    }

    public void setPeaNo(String peaNo) {
        this.peaNo = peaNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNamePea() {
        return namePea;
    }

    public void setNamePea(String namePea) {
        this.namePea = namePea;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getEmpoyee() {
        return empoyee;
    }

    public void setEmpoyee(String empoyee) {
        this.empoyee = empoyee;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
