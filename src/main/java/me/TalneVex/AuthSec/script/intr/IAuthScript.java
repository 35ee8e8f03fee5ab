/*
 * Contract for an authentication script. It supplies hashing settings, schema statements, and the
 * queries and result columns used for login, password change, registration, removal, name and id
 * lookup, and logout.
 */
package me.TalneVex.AuthSec.script.intr;

import java.util.List;

public interface IAuthScript {

	public String getPasswordForm();
	public String getSaltAlgorithm();
	public int getSaltLength();
	
	public List<String> getTables();
	public List<String> getIndexes();
	
	public String getPasswordQuery();
	public String getPasswordColumn();	
	/**
	 * May return null when no salt column is in use, as AuthMainScript does.
	 */
	public String getSaltColumn();
        
        public List<String> getAfterLogin();
        
        public String getChangePassword();
        
        public List<String> getRegisterQueries();
        public List<String> getUnregisterQueries();
        
        public String getNameQuery();
        public String getNameColumn();
        
        public String getIdQuery();
        public String getIdColumn();

        public List<String> getLogoutQueries();
        
        public String replace(String message);
}
