/*
 * Stores named text documents as rows of a CASA_DOCS table in a file-based HSQLDB database. It can
 * read one document by name, insert or replace one, force a checkpoint and shut the database down.
 * Each operation opens its own JDBC connection and closes it when done. The connection URL comes
 * from formConnectionString, which fills formatConnection with the path the DSEnv returns for
 * dbPath. The constructor registers the HSQLDB driver before any connection is requested, and
 * document names must pass isValidName before they are put into SQL text.
 */
package com.vmware.vcops.casa.ds.impl;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hsqldb.jdbc.JDBCDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HsqldbDocumentDAO implements DocumentDAO {

   private static final Logger log = LoggerFactory.getLogger(HsqldbDocumentDAO.class);

   private final DSEnv dsEnv;
   private String user = "SA";
   // So far we only use an empty password.
   private char[] password;
   /**
    * With ifexists=true HSQLDB will not create a new database, so a file database must already
    * exist at the resolved path; %s receives the adjusted dbPath.
    */
   private String formatConnection = "jdbc:hsqldb:file:%s;ifexists=true";
   private String dbPath = DB_PATH_DEFAULT;

   private static final String formatUpdate = "UPDATE CASA_DOCS SET DOCUMENT=? WHERE DOC_NAME='%s'";
   private static final String formatInsert = "INSERT INTO CASA_DOCS VALUES('%s', ?)";
   private static final String formatSelect = "SELECT DOCUMENT FROM CASA_DOCS WHERE DOC_NAME='%s'";

   /**
    * Package-visible and not final, so the default can be changed before an instance is built; it
    * is always passed through DSEnv.adjustDataStorePath before use.
    */
   static String DB_PATH_DEFAULT = "/db/casa/webapp/hsqldb/casa.db";

   public HsqldbDocumentDAO(DSEnv dsEnv) {
      if (dsEnv == null) {
         throw new IllegalArgumentException("dsEnv is null");
      }
      this.dsEnv = dsEnv;

      try {
         // Registering with DriverManager lets the jdbc:hsqldb URLs resolve; if this fails the
         // object cannot work, so the checked exception becomes an unchecked one.
         DriverManager.registerDriver(new JDBCDriver());
      } catch (SQLException e) {
         throw new IllegalStateException("could not load driver: ", e);
      }
   }

   String getUser() {
      return user;
   }

   void setUser(String user) {
      if (user == null) {
         throw new IllegalArgumentException("user is null");
      }
      this.user = user;
   }

   String getPassword() {
      // A password that was never set yields an empty string, because the value goes straight to
      // DriverManager.getConnection.
      if (null == password) {
         return "";
      } else {
         return new String(password);
      }
   }

   void setPassword(String password) {
      if (password == null) {
         throw new IllegalArgumentException("password is null");
      }
      this.password = password.toCharArray();
   }

   String getFormatConnection() {
      return formatConnection;
   }

   void setFormatConnection(String formatConnection) {
      if (formatConnection == null) {
         throw new IllegalArgumentException("formatConnection is null");
      }
      this.formatConnection = formatConnection;
   }

   String getDbPath() {
      return dbPath;
   }

   void setDbPath(String dbPath) {
      if (dbPath == null) {
         throw new IllegalArgumentException("dbPath is null");
      }
      this.dbPath = dbPath;
   }

   /**
    * Have regexp to restrict names
    */
   boolean isValidName(DocName name) {
      String n = name.getText();
      // Null text counts as invalid, so get and put reject it before any SQL is built.
      if (null == n) {
         return false;
      }
      // Matches when the text contains any of + = ' * " or ; anywhere, so "a'b" is rejected and
      // "abc" passes; the pattern is compiled on every call.
      Pattern pattern = Pattern.compile(".*[\\+='\\*\";].*");
      Matcher matcher = pattern.matcher(n);
      return !matcher.matches();
   }

   @Override
   public String get(DocName name) {
      if (name == null) {
         throw new IllegalArgumentException("name is null");
      }
      if (!isValidName(name)) {
         throw new IllegalArgumentException("name is not valid");
      }
      // "{}" is returned when no row matches or the query fails, so callers get an empty object
      // rather than null.
      String result = "{}";

      try (Connection connection =
            DriverManager.getConnection(formConnectionString(), user, getPassword());
            Statement st = connection.createStatement();) {
         String sql = String.format(formatSelect, name.getText());
         log.debug("query=" + sql);
         ResultSet rs = st.executeQuery(sql);

         if (rs.next()) {
            result = rs.getString(1);
         }
      } catch (SQLException e) {
         // SQL errors are logged and swallowed, so a failed read looks the same as a missing
         // document.
         log.warn("get failed", e);
      }

      return result;
   }

   /**
    * Force the persistence of CASA Doc into a particular file in the file system
    */
   @Override
   public void saveCasaDocument() {
      try (Connection conn =
            DriverManager.getConnection(formConnectionString(), user, getPassword());
            Statement st = conn.createStatement();) {
         // CHECKPOINT makes HSQLDB write its current state to the database files.
         st.execute("CHECKPOINT");
      } catch (SQLException e) {
         log.error("Error when saving casa-doc into a file :", e);
      }
   }

   @Override
   public boolean put(DocName name, String document) {
      if (name == null) {
         throw new IllegalArgumentException("name is null");
      }
      if (!isValidName(name)) {
         throw new IllegalArgumentException("name is not valid");
      }
      boolean result = false;
      String updateSql = String.format(formatUpdate, name);
      String insertSql = String.format(formatInsert, name);

      try (Connection conn =
            DriverManager.getConnection(formConnectionString(), user, getPassword());
            PreparedStatement updatePstmt = conn.prepareStatement(updateSql);
            PreparedStatement insertPstmt = conn.prepareStatement(insertSql);) {
         int count;

         // Only the logged copy has the listed fields scrubbed; the unscrubbed document is what
         // gets bound and stored.
         log.info("updateSql=" + updateSql.replace("?", StrFunction.scrubJSONDoc(document,
               "enrollment_password", "expiration_date",
               "enrollment_passphrase")));
         updatePstmt.setString(1, document);
         // Serializing update-then-insert on this instance stops two concurrent puts here from
         // both seeing zero updated rows and both inserting.
         synchronized (this) {
            count = updatePstmt.executeUpdate();
            // Zero updated rows means no row has this name yet, so one is inserted; an insert that
            // also affects no rows is reported as a failure.
            if (count == 0) {
               log.info("insertSql="
                     + insertSql.replace("?", StrFunction.scrubJSONDoc(document,
                           "enrollment_password", "expiration_date",
                           "enrollment_passphrase")));
               insertPstmt.setString(1, document);
               count = insertPstmt.executeUpdate();
               if (count == 0) {
                  throw new SQLException("put failed for UPDATE and INSERT");
               }
            }

            // Success is set before the checkpoint, and saveCasaDocument logs instead of throwing,
            // so a failed checkpoint still returns true.
            result = true;
            saveCasaDocument();
         }
      } catch (SQLException e) {
         // Any SQL error, including the one thrown above, ends here, and put returns false.
         log.warn("put failed", e);
      }

      return result;
   }

   String formConnectionString() {
      // Example: with the default dbPath and a DSEnv that prefixes "/data", this gives
      // jdbc:hsqldb:file:/data/db/casa/webapp/hsqldb/casa.db;ifexists=true.
      String connectionString = String.format(formatConnection, dsEnv.adjustDataStorePath(dbPath));

      log.debug("connection string=" + connectionString);

      return connectionString;
   }

   public void destroy() {
      log.info("bean getting destroyed, shutting down database");
      try (Connection conn =
            DriverManager.getConnection(formConnectionString(), user, getPassword());
            Statement st = conn.createStatement();) {
         // SHUTDOWN closes the database; a failure is only logged so teardown carries on.
         st.execute("SHUTDOWN");
      } catch (SQLException e) {
         log.warn("while closing datbase", e);
      }
   }
}
