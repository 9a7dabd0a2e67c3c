/*
 * Applies one change to a domain's list in the DOMAINSASL table, chosen by the flag field. A
 * caller fills the public fields, sets flag to UPDATEPOLICY, UPDATESCOPE, UPDATE, ADD or DELETE,
 * and calls registered. registered opens its own connection and returns a message: the add result,
 * an exception's text, the SQL text for UPDATE, or an empty string.
 */
package com.lordetec;

import com.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DomainWhiteList{
    
    DBConnection dbconn;
    public DomainWhiteList(){
        dbconn=new DBConnection();
    }
    /**
     * aslid selects the row for the update and delete branches; domainid scopes the duplicate
     * check and the insert.
     */
    public int aslid=0,domainid=0;
    public String mailerid="",mailerdomain="";
    /**
     * Written to the CONDITIONID and APPROVALID columns.
     */
    public int conditionid=0,approvalid=0;
    /**
     * flag picks the branch in registered; cr_date, keymail and expirationdate are not read by it.
     */
    public String cr_date="",keymail="",expirationdate="",flag="";
    public void setAslid(int aslid){
        this.aslid=aslid;
    }
    public int getAslid(){
        return aslid;
    }
    public void setDomainid(int domainid){
        this.domainid=domainid;
    }
    public int getDomainid(){
        return domainid;
    }
     public void setMailerid(String mailerid){
        this.mailerid=mailerid;
    }
    public String getMailerid(){
        return mailerid;
    }
    public void setMailerdomain(String mailerdomain){
        this.mailerdomain=mailerdomain;
    }
    public String getMailerdomain(){
        return mailerdomain;
    }
    Date entrydate=new Date();
    SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");     
    String dateofentry = sdf.format(entrydate);
    public void setConditionid(int conditionid){
        this.conditionid=conditionid;
    }
    public int getConditionid(){
        return conditionid;
    }
    public void setApprovalid(int approvalid){
        this.approvalid=approvalid;
    }
    public int getApprovalid(){
        return approvalid;
    }
    public void setCr_date(String cr_date){
        this.cr_date=cr_date;
    }
    public String getCr_date(){
        return cr_date;
    }
    public void setKeymail(String keymail){
        this.keymail=keymail;
    }
    public String getKeymail(){
        return keymail;
    }
    public void setExpirationdate(String expirationdate){
        this.expirationdate=expirationdate;
    }
    public String getExpirationdate(){
        return expirationdate;
    }
    public void setFlag(String flag){
                this.flag=flag;
           }
           public String getFlag(){
               return flag;
           }
    /**
     * Runs at most one branch for the current flag. An unknown flag does nothing and returns "",
     * and a null flag throws and returns the exception's text.
     */
    public String registered(){        
        Connection conn=null;        
        Statement stmt=null;
        String str="";
        try{
            conn=dbconn.getConnection();
            stmt=conn.createStatement();
            // Every branch acts on the domain's list, DOMAINSASL; aslid holds a DOMAINASLID.
            if(flag.equals("UPDATEPOLICY")){
                // UPDATEPOLICY changes only CONDITIONID, UPDATESCOPE only APPROVALID, and UPDATE
                // both.
                stmt.executeUpdate("UPDATE DOMAINSASL SET CONDITIONID="+conditionid+" WHERE DOMAINASLID = "+aslid);                
            }
            else if(flag.equals("UPDATESCOPE")){
                stmt.executeUpdate("UPDATE DOMAINSASL SET APPROVALID = "+approvalid+" WHERE DOMAINASLID = "+aslid);         
            }
            else if(flag.equals("UPDATE")){                
                // For UPDATE, the returned message is this SQL text.
                str = "UPDATE DOMAINSASL SET CONDITIONID="+conditionid+", APPROVALID = "+approvalid+" WHERE DOMAINASLID = "+aslid;
                stmt.executeUpdate("UPDATE DOMAINSASL SET CONDITIONID="+conditionid+", APPROVALID = "+approvalid+" WHERE DOMAINASLID = "+aslid);                
            }
            else if(flag.equals("ADD")){
                // The duplicate check matches mailer and domain within domainid, and uses the
                // values as given.
                PreparedStatement ps=conn.prepareStatement("SELECT DOMAINASLID FROM DOMAINSASL WHERE MAILERID=? AND MAILERDOMAIN=? AND DOMAINID=?");
                ps.setString(1,mailerid);
                ps.setString(2,mailerdomain);
                ps.setInt(3,domainid);
                ResultSet rs=ps.executeQuery();
                // Any matching row stops the insert and returns an "already exists" message.
                if(rs.next()){
                    str = mailerid+"@"+mailerdomain+" already exists";
                }
                else{                    
                    // DATE_INSERSION is filled by the database's now().
                    PreparedStatement ins=conn.prepareStatement("INSERT INTO DOMAINSASL(DOMAINID,MAILERID,MAILERDOMAIN,DATE_INSERSION,CONDITIONID,APPROVALID) VALUES(?, ?, ?, now(), ?, ?)");
                    ins.setInt(1,domainid);
                    // Mailer and domain are stored in lower case, while the returned message keeps
                    // the case the caller gave.
                    ins.setString(2,mailerid.toLowerCase());
                    ins.setString(3,mailerdomain.toLowerCase());
                    ins.setInt(4,conditionid);
                    ins.setInt(5,approvalid);
                    ins.executeUpdate();
                    str = mailerid+"@"+mailerdomain+" added to ASL";
                }
            }
            else if(flag.equals("DELETE")){
                // Returns an empty message whether or not a row matched.
                stmt.executeUpdate("DELETE FROM DOMAINSASL WHERE DOMAINASLID='"+aslid+"'");
            }
        }
        catch(SQLException se){
        // The caught exception's text becomes the returned message, so callers see the raw
        // database error.
        System.out.println("SQLE Exception-->"+se);
        str = "" + se;   
        }
        catch(Exception e){
            System.out.println("Exception-->"+e);
            str = "" + e;   
        }
        finally {
			try {
                    stmt.close();
                    conn.close();
            } catch (Exception e) {}
	   }
        return str;
    }
    
}
