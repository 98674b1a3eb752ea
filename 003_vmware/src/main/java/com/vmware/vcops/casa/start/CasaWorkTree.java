package com.vmware.vcops.casa.start;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.hsqldb.jdbc.JDBCDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * Lays out the folders that the settings (casa.properties) name, before any other bean reads them:
 * creates the folders, writes the suite properties file that SuiteProps reads, sets the system
 * properties that the code reads (ALIVE_BASE and the like) unless they are already set, makes the
 * key pair that signs the tokens and this slice's instance id, and creates the document store's HSQLDB file database with its
 * schema when it isn't there yet.
 */
public class CasaWorkTree {

   private static final Logger log = LoggerFactory.getLogger(CasaWorkTree.class);

   private List<String> folders = new ArrayList<String>();
   private String suitePropsFile;
   private Properties suiteProps = new Properties();
   private Properties systemProperties = new Properties();
   private String documentDatabase;
   private Resource documentSchema;
   private String tokenPrivateKeyFile;
   private String tokenPublicKeyFile;
   private String platformStateFile;
   private Map<String, Resource> files;

   public void create() throws IOException, SQLException {
      for (String folder : folders) {
         File dir = new File(folder);
         if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("could not create folder " + dir);
         }
      }
      for (String name : systemProperties.stringPropertyNames()) {
         if (System.getProperty(name) == null) {
            System.setProperty(name, systemProperties.getProperty(name));
         }
      }
      if (suitePropsFile != null) {
         File file = new File(suitePropsFile);
         file.getParentFile().mkdirs();
         try (OutputStream out = new FileOutputStream(file)) {
            suiteProps.store(out, "written at each start from casa.properties");
         }
      }
      if (files != null) {
         for (Map.Entry<String, Resource> entry : files.entrySet()) {
            File file = new File(entry.getKey());
            if (!file.exists()) {
               file.getParentFile().mkdirs();
               try (InputStream in = entry.getValue().getInputStream(); OutputStream out = new FileOutputStream(file)) {
                  IOUtils.copy(in, out);
               }
            }
         }
      }
      if (tokenPrivateKeyFile != null && !new File(tokenPrivateKeyFile).exists()) {
         createTokenKeys();
      }
      if (platformStateFile != null && !new File(platformStateFile).exists()) {
         // this slice's instance id, made once
         FileUtils.writeStringToFile(new File(platformStateFile),
               "[ids]\nslicedinstanceid = " + UUID.randomUUID() + "\n", StandardCharsets.UTF_8);
      }
      if (documentDatabase != null) {
         createDocumentDatabase();
      }
      log.info("CaSA work tree ready: {}", folders);
   }

   /**
    * Runs the schema once; each statement creates its table only when it is missing.
    */
   private void createDocumentDatabase() throws IOException, SQLException {
      DriverManager.registerDriver(new JDBCDriver());
      String schema;
      try (InputStream in = documentSchema.getInputStream()) {
         schema = IOUtils.toString(in, StandardCharsets.UTF_8);
      }
      try (Connection conn = DriverManager.getConnection("jdbc:hsqldb:file:" + documentDatabase, "SA", "");
            Statement st = conn.createStatement()) {
         for (String sql : schema.split(";")) {
            if (!sql.replaceAll("(?m)^--.*$", "").trim().isEmpty()) {
               st.execute(sql);
            }
         }
         st.execute("CHECKPOINT");
      }
   }

   /**
    * One RSA key pair signs and checks the tokens (CasaTokenKeyProvider reads both PEM files).
    */
   private void createTokenKeys() throws IOException {
      KeyPair pair;
      try {
         KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
         generator.initialize(2048);
         pair = generator.generateKeyPair();
      } catch (NoSuchAlgorithmException e) {
         throw new IOException(e);
      }
      writePem(tokenPrivateKeyFile, "PRIVATE KEY", pair.getPrivate().getEncoded());
      writePem(tokenPublicKeyFile, "PUBLIC KEY", pair.getPublic().getEncoded());
   }

   private static void writePem(String path, String type, byte[] der) throws IOException {
      File file = new File(path);
      file.getParentFile().mkdirs();
      String pem = "-----BEGIN " + type + "-----\n"
            + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der)
            + "\n-----END " + type + "-----\n";
      FileUtils.writeStringToFile(file, pem, StandardCharsets.US_ASCII);
   }

   public void setFolders(List<String> folders) {
      this.folders = folders;
   }

   public void setSuitePropsFile(String suitePropsFile) {
      this.suitePropsFile = suitePropsFile;
   }

   public void setSuiteProps(Properties suiteProps) {
      this.suiteProps = suiteProps;
   }

   public void setSystemProperties(Properties systemProperties) {
      this.systemProperties = systemProperties;
   }

   public void setDocumentDatabase(String documentDatabase) {
      this.documentDatabase = documentDatabase;
   }

   public void setDocumentSchema(Resource documentSchema) {
      this.documentSchema = documentSchema;
   }

   public void setTokenPrivateKeyFile(String tokenPrivateKeyFile) {
      this.tokenPrivateKeyFile = tokenPrivateKeyFile;
   }

   public void setTokenPublicKeyFile(String tokenPublicKeyFile) {
      this.tokenPublicKeyFile = tokenPublicKeyFile;
   }

   /**
    * The platform state file that holds this slice's instance id (RoleStatusService reads it).
    */
   public void setPlatformStateFile(String platformStateFile) {
      this.platformStateFile = platformStateFile;
   }

   /**
    * Files copied into the work tree when missing: target path to the resource that ships with the code.
    */
   public void setFiles(Map<String, Resource> files) {
      this.files = files;
   }
}
