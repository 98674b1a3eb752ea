package com.vmware.vcops.casa.start;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.IPAddress;
import org.hsqldb.jdbc.JDBCDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

import com.vmware.vcops.platform.utils.ConfigUserUtils;

/**
 * Lays out the folders that the settings (casa.properties) name, before any other bean reads them:
 * creates the folders, writes the suite properties file that SuiteProps reads, sets the system
 * properties that the code reads (ALIVE_BASE and the like) unless they are already set, makes the
 * key pair that signs the tokens, this slice's instance id, the cluster CA (the certificate and key that sign
 * the nodes' and clients' certificates; a node laid out with another node's CA joins its cluster), the key and
 * trust stores, the master key and the config users,
 * links the libraries that the platform's tools run with (each to where this process has the named class),
 * and creates the document store's HSQLDB file database with its schema when it isn't there yet.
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
   private String caCertFile;
   private String caKeyFile;
   private String platformStateFile;
   private String keyStoreFile;
   private String trustStoreFile;
   private String storePassFile;
   private String storePassword;
   private String masterKeyFile;
   private String maintenanceUser;
   private String maintenancePassword;
   private String host = "localhost";
   private Map<String, Resource> files;
   private Map<String, String> libraries;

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
      if (libraries != null) {
         for (Map.Entry<String, String> entry : libraries.entrySet()) {
            File link = new File(entry.getKey());
            if (!Files.exists(link.toPath(), LinkOption.NOFOLLOW_LINKS)) {
               link.getParentFile().mkdirs();
               try {
                  Files.createSymbolicLink(link.toPath(), Paths.get(Class.forName(entry.getValue())
                        .getProtectionDomain().getCodeSource().getLocation().toURI()));
               } catch (ClassNotFoundException | URISyntaxException e) {
                  throw new IOException("could not link " + link, e);
               }
            }
         }
      }
      if (tokenPrivateKeyFile != null && !new File(tokenPrivateKeyFile).exists()) {
         createTokenKeys();
      }
      if (caCertFile != null && !new File(caCertFile).exists()) {
         createClusterCa();
      }
      if (keyStoreFile != null && !new File(keyStoreFile).exists()) {
         createKeyAndTrustStore();
      }
      if (platformStateFile != null && !new File(platformStateFile).exists()) {
         // this slice's instance id, made once
         FileUtils.writeStringToFile(new File(platformStateFile),
               "[ids]\nslicedinstanceid = " + UUID.randomUUID() + "\n", StandardCharsets.UTF_8);
      }
      if (masterKeyFile != null && !new File(masterKeyFile).exists()) {
         // the cluster master key that Crypt encrypts the stored passwords with
         byte[] key = new byte[32];
         new SecureRandom().nextBytes(key);
         FileUtils.writeStringToFile(new File(masterKeyFile), Hex.encodeHexString(key) + "\n", StandardCharsets.US_ASCII);
      }
      if (maintenanceUser != null) {
         createConfigUsers();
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
      KeyPair pair = rsaKeyPair();
      writePem(tokenPrivateKeyFile, "PRIVATE KEY", pair.getPrivate().getEncoded());
      writePem(tokenPublicKeyFile, "PUBLIC KEY", pair.getPublic().getEncoded());
   }

   /**
    * The cluster CA: a self-signed RSA certificate (10 years, a CA by its basic constraints) and its
    * unencrypted key, as PEM files (BouncyCastleCertManager reads both).
    */
   private void createClusterCa() throws IOException {
      try {
         KeyPair pair = rsaKeyPair();
         X500Name name = new X500Name("CN=cluster CA " + UUID.randomUUID());
         JcaX509v3CertificateBuilder builder = certificateBuilder(name, name, pair.getPublic());
         builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
         builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
         byte[] cert = builder.build(new JcaContentSignerBuilder("SHA256WithRSA").build(pair.getPrivate())).getEncoded();
         writePem(caCertFile, "CERTIFICATE", cert);
         writePem(caKeyFile, "PRIVATE KEY", pair.getPrivate().getEncoded());
      } catch (OperatorCreationException e) {
         throw new IOException(e);
      }
   }

   private static void writePem(String path, String type, byte[] der) throws IOException {
      File file = new File(path);
      file.getParentFile().mkdirs();
      String pem = "-----BEGIN " + type + "-----\n"
            + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der)
            + "\n-----END " + type + "-----\n";
      FileUtils.writeStringToFile(file, pem, StandardCharsets.US_ASCII);
   }

   /**
    * The key store of this node (a key pair for localhost and the node's own host, issued by the cluster CA) and a
    * trust store that trusts its certificate and the cluster CA (vcops-cluster-ca, which ClusterHostnameVerifier
    * reads), both PKCS12 with one password, and the storePass.properties file that names that password
    * (CaSACertificateStoreConfig reads it). As on the appliance, where nodes call each other by addresses their
    * certificates don't carry, the certificate doesn't name 127.0.0.1: a node that joins calls the master there,
    * checking its thumbprint (ThumbprintHostnameVerifier), and the nodes of one cluster CA trust each other there.
    */
   private void createKeyAndTrustStore() throws IOException {
      new File(keyStoreFile).getParentFile().mkdirs();
      new File(trustStoreFile).getParentFile().mkdirs();
      try {
         X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509")
               .generateCertificate(new ByteArrayInputStream(readPem(caCertFile)));
         PrivateKey caKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(readPem(caKeyFile)));
         KeyPair pair = rsaKeyPair();
         JcaX509v3CertificateBuilder builder = certificateBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()),
               new X500Name("CN=" + host), pair.getPublic());
         GeneralName localhost = new GeneralName(GeneralName.dNSName, "localhost");
         builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames("localhost".equals(host)
               ? new GeneralName[] { localhost } : new GeneralName[] { localhost,
                     new GeneralName(IPAddress.isValid(host) ? GeneralName.iPAddress : GeneralName.dNSName, host) }));
         X509Certificate cert = new JcaX509CertificateConverter()
               .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256WithRSA").build(caKey)));
         KeyStore keyStore = KeyStore.getInstance("PKCS12");
         keyStore.load(null, null);
         keyStore.setKeyEntry("casa", pair.getPrivate(), storePassword.toCharArray(), new Certificate[] { cert, ca });
         KeyStore trustStore = KeyStore.getInstance("PKCS12");
         trustStore.load(null, null);
         trustStore.setCertificateEntry("casa", cert);
         trustStore.setCertificateEntry("vcops-cluster-ca", ca);
         for (Object[] store : new Object[][] { { keyStore, keyStoreFile }, { trustStore, trustStoreFile } }) {
            try (OutputStream out = new FileOutputStream((String) store[1])) {
               ((KeyStore) store[0]).store(out, storePassword.toCharArray());
            }
         }
      } catch (GeneralSecurityException | OperatorCreationException e) {
         throw new IOException(e);
      }
      Properties passwords = new Properties();
      passwords.setProperty("sslkeystorePassword", storePassword);
      passwords.setProperty("ssltruststorePassword", storePassword);
      passwords.setProperty("ssltruststoreType", "PKCS12");
      File passFile = new File(storePassFile);
      passFile.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(passFile)) {
         passwords.store(out, "passwords of the key and trust store");
      }
   }

   private static KeyPair rsaKeyPair() throws IOException {
      try {
         KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
         generator.initialize(2048);
         return generator.generateKeyPair();
      } catch (NoSuchAlgorithmException e) {
         throw new IOException(e);
      }
   }

   /** A certificate of the key with a random serial number, valid from a minute ago for 10 years. */
   private static JcaX509v3CertificateBuilder certificateBuilder(X500Name issuer, X500Name subject, PublicKey key) {
      long now = System.currentTimeMillis();
      return new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, new SecureRandom()), new Date(now - 60000L),
            new Date(now + 3650L * 24 * 3600 * 1000), subject, key);
   }

   private static byte[] readPem(String path) throws IOException {
      return Base64.getMimeDecoder().decode(FileUtils.readFileToString(new File(path), StandardCharsets.US_ASCII)
            .replaceAll("-----[A-Z ]+-----", ""));
   }

   public void setKeyStoreFile(String keyStoreFile) {
      this.keyStoreFile = keyStoreFile;
   }

   public void setTrustStoreFile(String trustStoreFile) {
      this.trustStoreFile = trustStoreFile;
   }

   /** this node's host (casa.host): the name of its certificate */
   public void setHost(String host) {
      this.host = host;
   }

   public void setStorePassFile(String storePassFile) {
      this.storePassFile = storePassFile;
   }

   public void setStorePassword(String storePassword) {
      this.storePassword = storePassword;
   }

   /**
    * The config users of the node, as the appliance's first boot makes them: the maintenance user
    * (with the set name and password, which node-to-node calls send) and the migration and
    * automation users (random passwords).
    */
   private void createConfigUsers() throws IOException {
      if (!new File(ConfigUserUtils.MAINTENANCE_CREDENTIALS_PROPS).exists()) {
         new File(ConfigUserUtils.MAINTENANCE_CREDENTIALS_PROPS).getParentFile().mkdirs();
         ConfigUserUtils.saveCredentials(maintenanceUser, maintenancePassword,
               ConfigUserUtils.MAINTENANCE_CREDENTIALS_PROPS);
      }
      try {
         ConfigUserUtils.main(new String[0]);
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new IOException(e);
      }
   }

   public void setMasterKeyFile(String masterKeyFile) {
      this.masterKeyFile = masterKeyFile;
   }

   public void setMaintenanceUser(String maintenanceUser) {
      this.maintenanceUser = maintenanceUser;
   }

   public void setMaintenancePassword(String maintenancePassword) {
      this.maintenancePassword = maintenancePassword;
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

   public void setCaCertFile(String caCertFile) {
      this.caCertFile = caCertFile;
   }

   public void setCaKeyFile(String caKeyFile) {
      this.caKeyFile = caKeyFile;
   }

   /**
    * The platform state file that holds this slice's instance id (RoleStatusService reads it).
    */
   public void setPlatformStateFile(String platformStateFile) {
      this.platformStateFile = platformStateFile;
   }

   public void setLibraries(Map<String, String> libraries) {
      this.libraries = libraries;
   }

   /**
    * Files copied into the work tree when missing: target path to the resource that ships with the code.
    */
   public void setFiles(Map<String, Resource> files) {
      this.files = files;
   }
}
