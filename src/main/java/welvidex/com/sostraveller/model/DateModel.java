/*
 * Pairs a local and a UTC Date for one moment; both start null and are set on their own, and
 * nothing converts one into the other.
 */
package welvidex.com.sostraveller.model;

import java.util.Date;

public class DateModel {

    private Date dateLocal;

    private Date dateUtc;

    public Date getDateLocal() {
        return dateLocal;
    }

    public void setDateLocal(Date dateLocal) {
        this.dateLocal = dateLocal;
    }

    public Date getDateUtc() {
        return dateUtc;
    }

    public void setDateUtc(Date dateUtc) {
        this.dateUtc = dateUtc;
    }

}
