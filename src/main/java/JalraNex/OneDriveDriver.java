/*
 * Implements the JDBC Driver entry point for OneDrive URLs: acceptsURL decides which URL forms are
 * claimed, connect turns an accepted URL plus a Properties object into a settings table and opens
 * a OneDriveConnection, and getPropertyInfo reports the known connection properties with their
 * defaults. connect and getPropertyInfo strip the same prefixes that acceptsURL recognises, so a
 * new prefix form has to be added in all three. connect merges keys from Properties, per-product
 * property definitions and the URL's own name=value pairs, writing the URL pairs last so they win.
 * The static runtimeKey is shared by every instance and fills an empty RTK setting.
 */
package JalraNex;

import cdata.jdbc.onedrive.OneDriveConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Keeps no per-instance fields, so any number of instances behave alike; the mutable state it
 * touches is the static runtimeKey and the singleton ConnectionFactory reached from connect.
 * validateProperty, called from connect, is inherited from BaseDriver.
 */
public class OneDriveDriver extends BaseDriver implements Driver {
   /**
    * Only the array reference is copied, so this is the same array object as
    * ProductDefinitions.productNames. Every prefix loop in this class starts at index 1, so entry
    * 0 is never used as a URL prefix. An entry p at index 1 or above admits URLs starting
    * p:jdbc:onedrive: or p:jdbc:cdata:onedrive:, and because the URL side is always lowercased
    * before comparison, an entry containing capital letters can never match.
    */
   private static final String[] productPrefixes = ProductDefinitions.productNames;
   /**
    * Public and static, so a value set once applies to every instance and every later connect
    * call. connect copies it into the rtk setting only when the merged settings hold no rtk or an
    * empty one; null leaves the settings alone. getPropertyInfo does not read it.
    */
   public static String runtimeKey;

   /**
    * Holds no setup; nothing in the body throws, although the signature declares SQLException.
    */
   public OneDriveDriver() throws SQLException {
   }

   /**
    * Claims a URL by its prefix alone and ignores everything after it, so a URL with a malformed
    * property list is still accepted here; its body is first parsed in connect. Matching is
    * case-insensitive, so 'JDBC:CData:OneDrive:' passes.
    */
   public boolean acceptsURL(String url) throws SQLException {
      // Read on every call rather than cached, so changing the system property affects the next
      // check. When it parses as true the short jdbc:onedrive: form is refused, yet the
      // product-prefixed short form in the loop below is still accepted because that test does not
      // look at the flag. Boolean.parseBoolean gives false for anything but a case-insensitive
      // 'true', so a value like 'yes' leaves the short form allowed.
      boolean useCData = Boolean.parseBoolean(StringUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
      // A null or empty URL is refused up front, which also keeps toLowerCase below from being
      // called on null.
      if (url == null) {
         return false;
      } else if (url.isEmpty()) {
         return false;
      } else {
         // Only the local copy is lowercased, so every prefix literal compared below must be
         // written in lower case; the caller's string is unchanged.
         url = url.toLowerCase();
         // A URL that is exactly 'jdbc:cdata:onedrive:' with nothing after it is accepted here,
         // while connect needs at least one character after this prefix before it strips it, so
         // such a URL reaches connect with an empty property string.
         if (url.startsWith("jdbc:cdata:onedrive:")) {
            return true;
         } else if (!useCData && url.startsWith("jdbc:onedrive:")) {
            return true;
         } else {
            // Tries both the long and the short form after each product name and returns at the
            // first hit; when the array has no entry beyond index 0 the loop body never runs and
            // the result is false.
            for(int i = 1; i < productPrefixes.length; ++i) {
               if (url.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:onedrive:") || url.startsWith(productPrefixes[i] + ":" + "jdbc:onedrive:")) {
                  return true;
               }
            }
            return false;
         }
      }
   }

   /**
    * Builds a new list on every call, so a caller may change the returned list without affecting
    * later calls. connect uses it twice: once to widen the set of names accepted by validation,
    * and once to copy each of these names from the supplied Properties into the settings with no
    * default. All names are lower case with no spaces or underscores, the same form connect
    * produces when it normalises incoming keys.
    */
   private static ArrayList<String> getConfigPropertyNames() {
      ArrayList<String> props = new ArrayList<>();
      props.add("allownormalizebitasbool");
      props.add("allowreadonlycolumnsinupdate");
      props.add("appendzerosuffixtodecimal");
      props.add("booleanasbit");
      props.add("booleancolumnsize");
      props.add("cachecommandtimeout");
      props.add("cachedbhaspoolingenabled");
      props.add("cacheoptions");
      props.add("cacheschema");
      props.add("cachestatusconnection");
      props.add("cachestatusprovider");
      props.add("cachetransactionsize");
      props.add("charset");
      props.add("checkpromptmode");
      props.add("class");
      props.add("clientculture");
      props.add("connecttimeout");
      props.add("contentbidiformatstr");
      props.add("convertdatetimetogmt");
      props.add("culture");
      props.add("customizeddefaultcatalogname");
      props.add("customizeddefaultschemaname");
      // copyProperty handles this name specially: its value is stored as the original object,
      // never converted with toString, and only when the caller supplied it.
      props.add("customizedlog");
      props.add("database");
      props.add("datestringformat");
      props.add("datetimestringformat");
      props.add("dbtable");
      props.add("decimalroundingmode");
      props.add("defaultbinarysize");
      props.add("defaultcolumnsize");
      props.add("defaultdecimalprecision");
      props.add("defaultdecimalscale");
      props.add("defaultlongvarcharcolumnsize");
      props.add("defaulttimestampscale");
      props.add("disabletelemetry");
      props.add("driver");
      // Besides any caller value, connect itself sets driverconfigonly to true for the
      // jdbc:cdata:onedrive:config: URL form, after all other settings have been merged.
      props.add("driverconfigonly");
      props.add("emptydatevalue");
      props.add("enabledscripttypes");
      props.add("enableexecspschemaonlyquery");
      props.add("enableloosecriteriaevaluation");
      props.add("enablemultipesyncs");
      props.add("enablepowerbicriteriamodifier");
      props.add("encalgo");
      props.add("enciv");
      props.add("enckey");
      props.add("enckeylen");
      props.add("excludeembeddedschemas");
      props.add("executestoredprocforschema");
      props.add("fetchsize");
      props.add("hideconnectionstringinlog");
      props.add("hidecustomerdatainexceptions");
      props.add("hideproperties");
      props.add("identifierquotestring");
      props.add("ignoretypeerrors");
      props.add("ignoretypes");
      props.add("includespresultcolumns");
      props.add("includesynonyms");
      props.add("invariantdecimalstring");
      props.add("jar");
      props.add("javatruststorepassword");
      props.add("javatruststorepath");
      props.add("javatruststoreprovider");
      props.add("javatruststoretype");
      props.add("jdbcdriverclassname");
      props.add("jdbcurl");
      props.add("logprefix");
      props.add("maxbinarysize");
      props.add("maxkeycolumnsize");
      props.add("maxprecision");
      props.add("maxthreads");
      props.add("metadatabidiformatstr");
      props.add("metadatasources");
      props.add("minimumdatetime");
      props.add("oauthencryptkey");
      props.add("oauthgranttype");
      props.add("oauthrefreshcontext");
      props.add("odadriverclass");
      props.add("odajndiname");
      props.add("odapassword");
      props.add("odapropertyconfigid");
      props.add("odaurl");
      props.add("odauser");
      props.add("oemkey");
      props.add("password");
      props.add("pli");
      props.add("preferreddateformats");
      props.add("preferredtimeformats");
      props.add("preloaddatalocation");
      props.add("prompt");
      props.add("providerpermissions");
      props.add("pwd");
      props.add("query");
      props.add("querycache");
      props.add("queryenginemode");
      props.add("readonly");
      props.add("refreshmetadataonschemadiscovery");
      props.add("remarksreporting");
      props.add("replaceinvaliddateswithnull");
      props.add("replaceinvalidtypeswithnull");
      props.add("replaceinvalidvalueswithnull");
      props.add("replicateignoredeletederrors");
      props.add("replicateinterval");
      props.add("replicatestartdate");
      props.add("reportmetadataexceptions");
      props.add("returncatalog");
      props.add("returnschema");
      props.add("returnviewsastables");
      props.add("schemacacheduration");
      props.add("selectmethod");
      // The dot survives key normalisation in connect, which strips only spaces and underscores,
      // so a caller must pass 'serialization.format' (in any letter case) for it to match.
      props.add("serialization.format");
      props.add("setbigstringtryclob");
      props.add("sqldbmsname");
      props.add("sslcert");
      props.add("supportaccesslinkedmode");
      props.add("supportenhancedsql");
      props.add("supportnativedatatype");
      props.add("supportscatalogsintabledefinitions");
      props.add("supportsschemasintabledefinitions");
      props.add("tenant");
      props.add("testpooledconnection");
      props.add("throwskeynotfound");
      props.add("timestringformat");
      props.add("tokenstorecontext");
      props.add("transactionasbatch");
      props.add("uid");
      props.add("url");
      props.add("usecacheinaccesslinkedmode");
      props.add("usecolumnlabelascolumnname");
      props.add("useinternalsecurityapi");
      props.add("useplatformsslvalidator");
      props.add("user");
      props.add("useragent");
      props.add("username");
      props.add("userviewsschemaname");
      props.add("validatestoredprocedureparameters");
      props.add("webservertimeout");
      return props;
   }

   /**
    * Returns null for a URL this driver does not claim, as the JDBC Driver contract expects, so
    * DriverManager can try other drivers. Otherwise the steps run in order: build the valid key
    * set, strip the prefix to get the property string, optionally merge Properties and definition
    * defaults, parse the URL pairs over them, fill rtk and the config-only flag, and only then
    * create the context and connection. Because URL pairs are written after the Properties merge,
    * a key given in both places takes the URL value.
    */
   public Connection connect(String url, Properties info) throws SQLException {
      if (!this.acceptsURL(url)) {
         return null;
      } else {
         // Every key that goes through validation is compared in normalised form: lower case, with
         // no spaces or underscores. A new connection property must have its normalised name added
         // here or to getConfigPropertyNames to be among the names handed to validateProperty as
         // valid.
         HashSet<String> validKeys = new HashSet<>();
         validKeys.add("authscheme");
         validKeys.add("autocache");
         validKeys.add("azureenvironment");
         validKeys.add("azuretenant");
         validKeys.add("batchsize");
         validKeys.add("browsableschemas");
         validKeys.add("cacheconnection");
         validKeys.add("cachedriver");
         validKeys.add("cachelocation");
         validKeys.add("cachemetadata");
         validKeys.add("cachetolerance");
         validKeys.add("callbackurl");
         validKeys.add("connectionlifetime");
         validKeys.add("connectonopen");
         validKeys.add("defaultgroups");
         validKeys.add("defaultuser");
         validKeys.add("directoryretrievaldepth");
         validKeys.add("driveid");
         validKeys.add("firewallpassword");
         validKeys.add("firewallport");
         validKeys.add("firewallserver");
         validKeys.add("firewalltype");
         validKeys.add("firewalluser");
         validKeys.add("groupid");
         validKeys.add("includefolderswithfiles");
         validKeys.add("initiateoauth");
         validKeys.add("listgroupdrives");
         validKeys.add("location");
         validKeys.add("logfile");
         validKeys.add("logmodules");
         validKeys.add("maxlogfilecount");
         validKeys.add("maxlogfilesize");
         validKeys.add("maxrows");
         validKeys.add("oauthaccesstoken");
         validKeys.add("oauthclientid");
         validKeys.add("oauthclientsecret");
         validKeys.add("oauthexpiresin");
         validKeys.add("oauthjwtcert");
         validKeys.add("oauthjwtcertpassword");
         validKeys.add("oauthjwtcertsubject");
         validKeys.add("oauthjwtcerttype");
         validKeys.add("oauthrefreshtoken");
         validKeys.add("oauthsettingslocation");
         validKeys.add("oauthtokentimestamp");
         validKeys.add("oauthverifier");
         validKeys.add("offline");
         validKeys.add("other");
         validKeys.add("pagesize");
         validKeys.add("poolidletimeout");
         validKeys.add("poolmaxsize");
         validKeys.add("poolminsize");
         validKeys.add("poolwaittime");
         validKeys.add("proxyauthscheme");
         validKeys.add("proxyautodetect");
         validKeys.add("proxyexceptions");
         validKeys.add("proxypassword");
         validKeys.add("proxyport");
         validKeys.add("proxyserver");
         validKeys.add("proxyssltype");
         validKeys.add("proxyuser");
         validKeys.add("pseudocolumns");
         // rtk is the only key in this set that connect may also fill by itself, from the static
         // runtimeKey.
         validKeys.add("rtk");
         validKeys.add("scope");
         validKeys.add("sslservercert");
         validKeys.add("tables");
         validKeys.add("timeout");
         validKeys.add("useconnectionpooling");
         validKeys.add("userdefinedviews");
         validKeys.add("userid");
         validKeys.add("verbosity");
         validKeys.add("views");
         // The same list is walked again further down, so it is kept in a local instead of being
         // built twice.
         ArrayList<String> configKeys = getConfigPropertyNames();
         Iterator<String> configIterator = configKeys.iterator();

         while(configIterator.hasNext()) {
            validKeys.add(configIterator.next());
         }

         // Starting values for a URL that carries only a prefix: configUrl stays empty, no product
         // definitions are chosen and the config-only flag is off. For example 'jdbc:onedrive:'
         // with nothing after it matches none of the stripping branches below, so an empty
         // property string is parsed.
         PropertyDefinitionCursor tempProdDef = null;
         String configUrl = "";
         boolean driverConfigOnly = false;
         // The config: form must be tested before the plain jdbc:cdata:onedrive: form, because
         // every config URL also starts with that shorter prefix and would otherwise keep
         // 'config:' at the front of the property string. The test uses a lowercased copy but the
         // substring is cut from the original URL by length, so the property text keeps its letter
         // case. Example: 'JDBC:CDATA:ONEDRIVE:CONFIG:Timeout=5' gives configUrl 'Timeout=5' and
         // driverConfigOnly true.
         if (url.toLowerCase().startsWith("jdbc:cdata:onedrive:config:")) {
            configUrl = url.substring("jdbc:cdata:onedrive:config:".length());
            driverConfigOnly = true;
         } else if (url.toLowerCase().startsWith("jdbc:cdata:onedrive:") && url.length() > "jdbc:cdata:onedrive:".length()) {
            configUrl = url.substring("jdbc:cdata:onedrive:".length());
         } else if (url.toLowerCase().startsWith("jdbc:onedrive:") && url.length() > "jdbc:onedrive:".length()) {
            configUrl = url.substring("jdbc:onedrive:".length());
         } else {
            String lowerUrl = url.toLowerCase();

            // Only reached for URLs that start with something other than the plain prefixes; the
            // first product whose prefix matches, in array order from index 1, decides which
            // property definitions are loaded. Within each product the short form is tested before
            // the long one, and break stops at the first match.
            for(int i = 1; i < productPrefixes.length; ++i) {
               String plainPrefix = productPrefixes[i] + ":" + "jdbc:onedrive:";
               String cdataPrefix = productPrefixes[i] + ":" + "jdbc:cdata:onedrive:";
               if (lowerUrl.startsWith(plainPrefix)) {
                  configUrl = url.substring(plainPrefix.length());
                  // A non-null tempProdDef is what later switches the Properties merge into
                  // product mode, where every supplied key is copied and every definition row
                  // applies.
                  tempProdDef = ProductDefinitions.forProduct(productPrefixes[i]);
                  break;
               }
               if (lowerUrl.startsWith(cdataPrefix)) {
                  configUrl = url.substring(cdataPrefix.length());
                  tempProdDef = ProductDefinitions.forProduct(productPrefixes[i]);
                  break;
               }
            }
         }

         // The 'novalidation:' marker is tested with a case-sensitive startsWith on the property
         // string left after the prefix, so 'NoValidation:' is not recognised and stays in the
         // string. Example: 'jdbc:onedrive:novalidation:Foo=1' leaves configUrl 'Foo=1' and stops
         // validateProperty calls for both Properties keys and URL keys.
         boolean useValidation = true;
         if (configUrl.startsWith("novalidation:")) {
            useValidation = false;
            configUrl = configUrl.substring("novalidation:".length());
         }

         // urlParamsWithPrefix holds the normalised Properties keys with their values and is later
         // attached to the connection wrapper; settings is the table the connection context is
         // built from; rawProps gathers every normalised key and value supplied through Properties
         // or the URL, without defaults. Only settings and rawProps receive the URL pairs.
         Properties urlParamsWithPrefix = new Properties();
         Hashtable<String, Object> settings = new Hashtable<>();
         Hashtable<String, Object> rawProps = new Hashtable<>();
         // Keys from the Properties object and the property definitions are merged only when the
         // factory holds nothing for this connection string. Otherwise settings and rawProps start
         // empty and only the URL's own pairs below fill them.
         if (ConnectionFactory.getInstance().lookup(configUrl) == null) {
            for(Iterator<Object> iterator = info.keySet().iterator(); iterator.hasNext();) {
               // Every Properties key is expected to be a String, as setProperty stores them; the
               // cast relies on that.
               String key = (String)iterator.next();
               // Normalisation example: 'OAuth Client_Id' becomes 'oauthclient_id' after spaces
               // are removed and the text is lowercased, and then 'oauthclientid' once the
               // underscores are removed below.
               String dbkey = key.replace(" ", "");
               dbkey = dbkey.toLowerCase();
               // Keys beginning with _persist_ keep their underscores and skip validation, so they
               // reach the maps changed only in case and spacing; '_PERSIST_Token' is stored as
               // '_persist_token'.
               if (!dbkey.startsWith("_persist_")) {
                  dbkey = dbkey.replace("_", "");
                  if (useValidation) {
                     validateProperty(validKeys, dbkey.toLowerCase());
                  }
               }

               // Both tables receive the original value object, so an InputStream value stays an
               // InputStream here; conversion to text happens only when values are copied into
               // settings.
               urlParamsWithPrefix.put(dbkey, info.get(key));
               rawProps.put(dbkey, info.get(key));
               // With a product prefix, every supplied key goes into settings directly. Without one,
               // only the keys that the definition loop and the config list below copy over reach
               // settings.
               if (tempProdDef != null) {
                  putProperty(settings, dbkey, urlParamsWithPrefix.get(dbkey));
               }
            }

            PropertyDefinitionCursor definitions;
            // applyAll decides which definition rows contribute defaults: every row for a named
            // product, only rows flagged common for the generic definitions.
            boolean applyAll = true;
            if (tempProdDef == null) {
               // The generic definitions are looked up under the product name 'jdbc'; in this mode
               // only rows whose isCommon is true give defaults, so other rows stay out of a plain
               // OneDrive connection.
               definitions = ProductDefinitions.forProduct("jdbc");
               applyAll = false;
            } else {
               definitions = tempProdDef;
            }

            // This check sits outside the try block below, so the SQLException is thrown as built
            // rather than passed through DriverUtil.toSQLException. It can only fire on the
            // generic path, since the product path reuses tempProdDef, which is non-null there.
            if (definitions == null) {
               throw new SQLException("No property definitions found for product: jdbc");
            }

            // The cursor is read once and forwards only; field 0 is the property name and field 3
            // its default text, the same positions describeProperties reads for name and value. In
            // product mode this consumes tempProdDef itself, so it is not read again afterwards.
            while(definitions.next()) {
               if (applyAll || definitions.isCommon()) {
                  // Example: a common row named 'Timeout' with default '60' puts timeout=60 into
                  // settings when the caller's Properties lack it, and the caller's text when they
                  // have it. The definition name is only lowercased, while incoming keys also lose
                  // spaces and underscores, so definition names must be written without those to
                  // match.
                  copyProperty(settings, definitions.getField(0), urlParamsWithPrefix, definitions.getField(0).toLowerCase(), definitions.getField(3));
               }
            }

            // The config-only names get no default, so they reach settings only when the caller set
            // them.
            configIterator = configKeys.iterator();

            while(configIterator.hasNext()) {
               // Example: a Properties entry 'Fetch Size'=500 is normalised to 'fetchsize' above,
               // and this loop stores it in settings as the text '500'.
               String s = configIterator.next();
               copyProperty(settings, s, urlParamsWithPrefix, s.toLowerCase(), null);
            }
         }

         // Everything from here on, including failures inside the connection constructor and the
         // wrapper calls, is handled by the catch below.
         try {
            // The factory lookup above used the unexpanded configUrl, while the parser and the
            // context below receive this expanded string.
            String connectionString = DriverUtil.expandConnectionString(configUrl);
            // Parsed pairs come back in a Hashtable, so they are not visited in the order written
            // in the URL; two spellings of one name, such as 'Timeout' and 'TIMEOUT', both
            // normalise to 'timeout' below and whichever is enumerated last wins.
            Hashtable<String, String> params = ContextStore.parseConnectionString(connectionString);
            Enumeration<String> keys = params.keys();

            while(keys.hasMoreElements()) {
               String key = keys.nextElement();
               // Values are trimmed, so 'Timeout= 90 ' is stored as '90'; a value of only spaces
               // becomes empty, which for RTK lets runtimeKey fill it below.
               String value = params.get(key).trim();
               // The same normalisation as for Properties keys is applied, so URL and Properties
               // spellings of a name land on one key.
               key = key.replace(" ", "").toLowerCase();
               if (!key.startsWith("_persist_")) {
                  key = key.replace("_", "");
                  if (useValidation) {
                     validateProperty(validKeys, key.toLowerCase());
                  }
               }

               // URL values are stored as text and replace whatever the Properties merge put under
               // the same key, e.g. Timeout=90 in the URL beats timeout=30 in Properties. They are
               // not added to urlParamsWithPrefix.
               settings.put(key, value);
               rawProps.put(key, value);
            }

            // Runs after both merges so an rtk from Properties or the URL is kept; only a missing
            // or empty one is replaced. Example: the URL 'RTK=' stores an empty value above, and
            // with runtimeKey set this line substitutes it.
            if (runtimeKey != null && (settings.get("rtk") == null || settings.get("rtk").toString().isEmpty())) {
               settings.put("rtk", runtimeKey);
            }

            // Set after all merging, so no URL or Properties value for driverconfigonly can turn
            // it back off for the config: URL form.
            if (driverConfigOnly) {
               settings.put("DriverConfigOnly".toLowerCase(), "true");
            }

            // The context receives both the merged settings, with defaults and text conversions
            // applied, and rawProps, which holds only what the caller supplied.
            ConnectionContext ctx = (ConnectionContext)ConnectionFactory.getInstance().createContext("JDBC Driver", connectionString, settings, rawProps);
            OneDriveConnection conn = new OneDriveConnection(ctx);
            // The result of wrapConnection is cast to ConnectionWrapper before being configured.
            ConnectionWrapper cw = (ConnectionWrapper)DriverUtil.wrapConnection(conn);
            // attach receives this driver and urlParamsWithPrefix, the normalised Properties,
            // which never contain URL pairs or definition defaults.
            cw.attach(this, urlParamsWithPrefix);
            // setUrl gets the full original URL, prefix and any config: or novalidation: marker
            // included, not the stripped property string.
            cw.setUrl(url);
            return conn;
         } catch (Exception ex) {
            // Whatever was thrown, checked or unchecked, is passed to DriverUtil.toSQLException
            // and its result is thrown.
            throw DriverUtil.toSQLException(ex);
         }
      }
   }

   /**
    * Reported to JDBC tools as the driver's major version; getMinorVersion supplies the other
    * part.
    */
   public int getMajorVersion() {
      return 25;
   }

   public int getMinorVersion() {
      return 0;
   }

   /**
    * Describes the properties for tools that build connection dialogs. For a product-prefixed URL
    * it returns that product's definition rows and ignores both info and the URL text. Otherwise
    * it parses the URL's pairs, then emits a fixed list of known properties in a fixed order, each
    * valued from the URL first, then from info, then from a literal default. URL pairs whose names
    * are not in that list are dropped.
    */
   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
      // A null info is replaced by an empty Properties so the info.getProperty calls below return
      // their literal defaults.
      info = info != null ? info : new Properties();
      String props = "";
      // Unlike connect, the config: and novalidation: markers are not stripped here, so for
      // 'jdbc:cdata:onedrive:config:Timeout=5' the text handed to the parser still starts with
      // 'config:'.
      if (url.toLowerCase().startsWith("jdbc:cdata:onedrive:") && url.length() > "jdbc:cdata:onedrive:".length()) {
         props = url.substring("jdbc:cdata:onedrive:".length());
      } else if (url.toLowerCase().startsWith("jdbc:onedrive:") && url.length() > "jdbc:onedrive:".length()) {
         props = url.substring("jdbc:onedrive:".length());
      } else {
         String lowerUrl = url.toLowerCase();

         // The product loop returns at once; a product-prefixed URL's own pairs are never parsed
         // on this path.
         for(int i = 1; i < productPrefixes.length; ++i) {
            if (lowerUrl.startsWith(productPrefixes[i] + ":" + "jdbc:onedrive:") || lowerUrl.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:onedrive:")) {
               return this.describeProperties(ProductDefinitions.forProduct(productPrefixes[i]));
            }
         }
      }

      Hashtable<String, String> parameterHash = new Hashtable<>();
      // This test is case-sensitive on the original URL, unlike the lowercased tests above, so for
      // 'JDBC:OneDrive:Timeout=5' props is stripped but parameterHash stays empty and every
      // property takes its value from info or its literal default.
      if (url != null && (url.startsWith("jdbc:onedrive:") || url.startsWith("jdbc:cdata:onedrive:"))) {
         try {
            parameterHash = ContextStore.parseConnectionString(DriverUtil.expandConnectionString(props));
         } catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
         }
      }

      // Each URL pair is wrapped as a ConnectionProperty keyed by its normalised name; the blocks
      // below look these up and, on a hit, reuse the object so its URL value survives. Unlike
      // connect, underscores are not removed here, so 'Proxy_Port=8080' is not found under
      // 'proxyport'.
      Hashtable<String, ConnectionProperty> parameterConnectionPropertyHash = new Hashtable<>();
      Enumeration<String> e = parameterHash.keys();

      while(e.hasMoreElements()) {
         String key = e.nextElement();
         String value = parameterHash.get(key).trim();
         // Spaces are removed from the key and it is lower-cased, as the lookups below use
         // name.toLowerCase(), so "AzureTenant" and "authscheme" both match.
         parameterConnectionPropertyHash.put(key.replace(" ", "").toLowerCase(), new ConnectionProperty(key, value, false, null, null));
      }

      // Holds the properties in the order they will be reported; each repeated block below appends
      // exactly one entry.
      ArrayList<ConnectionProperty> parameterConnectionPropertyArrayList = new ArrayList<>();
      ConnectionProperty parameterToConfigure;
      String name;
      String defaultValue;
      String description;
      String[] options;
      boolean required;

      // Each block follows one pattern: name is the reported spelling, defaultValue comes from
      // info under the lowercased name or else the literal, options lists allowed values, and
      // required marks the property as mandatory for tools. Example: info holding
      // authscheme=AzureMSI and a URL without AuthScheme reports 'AzureMSI'; with
      // 'AuthScheme=AzureServicePrincipal' in the URL the URL value is kept instead.
      name = "AuthScheme";
      // info.getProperty is case-sensitive on the key, so only an entry stored as 'authscheme' is
      // seen; an entry stored as 'AuthScheme' is missed and the literal 'AzureAD' is used.
      defaultValue = info.getProperty("authscheme", "AzureAD").toString();
      description = "Specifies the type of authentication to use when connecting to Microsoft OneDrive. If this property is left blank, the default authentication is used.";
      // Splitting on commas gives four choices here; for properties without a fixed list the empty
      // string splits into one empty element, which the length test turns into null choices.
      options = "AzureAD,AzureMSI,AzureServicePrincipal,AzureServicePrincipalCert".split(",");
      required = false;
      // On a URL hit the object's URL value is kept and only name, description, required and
      // choices are overwritten, so a URL spelling such as 'authscheme' is reported as
      // 'AuthScheme'.
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         // A one-element options array is reported as null rather than as a single choice, so a
         // list with exactly one real value would also be reported as having no choices.
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         // Without a URL value, a fresh entry carries info's value or the literal default.
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // One of two properties in this list flagged required, the other being OAuthAccessToken; its
      // default is empty, so a tool sees a required field with no value unless the URL or info
      // supplies one.
      name = "AzureTenant";
      defaultValue = info.getProperty("azuretenant", "").toString();
      description = "Identifies the Microsoft OneDrive tenant being used to access data. Accepts either the tenant's domain name (for example, contoso.onmicrosoft.com ) or its directory (tenant) ID.";
      options = "".split(",");
      required = true;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // The four environment names are offered as choices with GLOBAL as the fallback; nothing in
      // this method checks a supplied value against them.
      name = "AzureEnvironment";
      defaultValue = info.getProperty("azureenvironment", "GLOBAL").toString();
      description = "Specifies the Azure network environment to which you will connect. Must be the same network to which your Azure account was added.";
      options = "GLOBAL,CHINA,USGOVT,USGOVTDOD".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Falls back to OFF, the first of its three choices.
      name = "InitiateOAuth";
      defaultValue = info.getProperty("initiateoauth", "OFF").toString();
      description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
      options = "OFF,REFRESH,GETANDREFRESH".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthClientId";
      defaultValue = info.getProperty("oauthclientid", "").toString();
      description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthClientSecret";
      defaultValue = info.getProperty("oauthclientsecret", "").toString();
      description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Flagged required like AzureTenant, yet its default is empty, so the reported value stays
      // empty unless the URL or info supplies it.
      name = "OAuthAccessToken";
      defaultValue = info.getProperty("oauthaccesstoken", "").toString();
      description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
      options = "".split(",");
      required = true;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // The literal default is a Windows-style path with an %APPDATA% placeholder; this method
      // reports the text as is, without expanding the placeholder. Location and CacheLocation
      // below follow the same form.
      name = "OAuthSettingsLocation";
      defaultValue = info.getProperty("oauthsettingslocation", "%APPDATA%\\ExampleVendor\\OneDrive Data Provider\\OAuthSettings.txt").toString();
      description = "Specifies the location of the settings file where OAuth values are saved.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "CallbackURL";
      defaultValue = info.getProperty("callbackurl", "").toString();
      description = "Identifies the URL users return to after authenticating to Microsoft OneDrive via OAuth (Custom OAuth applications only).";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Scope";
      defaultValue = info.getProperty("scope", "").toString();
      description = "Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthVerifier";
      defaultValue = info.getProperty("oauthverifier", "").toString();
      description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthRefreshToken";
      defaultValue = info.getProperty("oauthrefreshtoken", "").toString();
      description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthExpiresIn";
      defaultValue = info.getProperty("oauthexpiresin", "").toString();
      description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthTokenTimestamp";
      defaultValue = info.getProperty("oauthtokentimestamp", "").toString();
      description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthJWTCert";
      defaultValue = info.getProperty("oauthjwtcert", "").toString();
      description = "Supplies the name of the client certificate's JWT Certificate store.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // The longest choice list in this method; it splits into many elements, so tools receive a
      // full choices array, with USER as the fallback.
      name = "OAuthJWTCertType";
      defaultValue = info.getProperty("oauthjwtcerttype", "USER").toString();
      description = "Identifies the type of key store containing the JWT Certificate.";
      options = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "OAuthJWTCertPassword";
      defaultValue = info.getProperty("oauthjwtcertpassword", "").toString();
      description = "Provides the password for the OAuth JWT certificate used to access a password-protected certificate store. If the certificate store does not require a password, leave this property blank.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // The fallback '*' is reported as a literal one-character string; no matching against it
      // happens here.
      name = "OAuthJWTCertSubject";
      defaultValue = info.getProperty("oauthjwtcertsubject", "*").toString();
      description = "Identifies the subject of the OAuth JWT certificate used to locate a matching certificate in the store. Supports partial matches and the wildcard '*' to select the first certificate.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "SSLServerCert";
      defaultValue = info.getProperty("sslservercert", "").toString();
      description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Falls back to NONE; FirewallServer, FirewallPort, FirewallUser and FirewallPassword follow
      // and are each reported on their own, with no cross-check between them.
      name = "FirewallType";
      defaultValue = info.getProperty("firewalltype", "NONE").toString();
      description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
      options = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "FirewallServer";
      defaultValue = info.getProperty("firewallserver", "").toString();
      description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Port values are reported as text, '0' here and '80' for ProxyPort; no numeric parsing
      // happens in this method, so a non-numeric URL value is passed through unchanged.
      name = "FirewallPort";
      defaultValue = info.getProperty("firewallport", "0").toString();
      description = "Specifies the TCP port to be used for a proxy-based firewall.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "FirewallUser";
      defaultValue = info.getProperty("firewalluser", "").toString();
      description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "FirewallPassword";
      defaultValue = info.getProperty("firewallpassword", "").toString();
      description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxyAutoDetect";
      defaultValue = info.getProperty("proxyautodetect", "False").toString();
      description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxyServer";
      defaultValue = info.getProperty("proxyserver", "").toString();
      description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxyPort";
      defaultValue = info.getProperty("proxyport", "80").toString();
      description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxyAuthScheme";
      defaultValue = info.getProperty("proxyauthscheme", "BASIC").toString();
      description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
      options = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxyUser";
      defaultValue = info.getProperty("proxyuser", "").toString();
      description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxyPassword";
      defaultValue = info.getProperty("proxypassword", "").toString();
      description = "Specifies the password of the user specified in the ProxyUser connection property.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxySSLType";
      defaultValue = info.getProperty("proxyssltype", "AUTO").toString();
      description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
      options = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ProxyExceptions";
      defaultValue = info.getProperty("proxyexceptions", "").toString();
      description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Logfile";
      defaultValue = info.getProperty("logfile", "").toString();
      description = "Specifes the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Verbosity";
      defaultValue = info.getProperty("verbosity", "1").toString();
      description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "LogModules";
      defaultValue = info.getProperty("logmodules", "").toString();
      description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // '100MB' is reported as a plain string; its unit is not parsed here.
      name = "MaxLogFileSize";
      defaultValue = info.getProperty("maxlogfilesize", "100MB").toString();
      description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Numeric fallbacks such as '-1' here and for MaxRows stay as text; no meaning is applied to
      // them in this method.
      name = "MaxLogFileCount";
      defaultValue = info.getProperty("maxlogfilecount", "-1").toString();
      description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Location";
      defaultValue = info.getProperty("location", "%APPDATA%\\ExampleVendor\\OneDrive Data Provider\\Schema").toString();
      description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "BrowsableSchemas";
      defaultValue = info.getProperty("browsableschemas", "").toString();
      description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Tables";
      defaultValue = info.getProperty("tables", "").toString();
      description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Views";
      defaultValue = info.getProperty("views", "").toString();
      description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // AutoCache and the caching flags after it fall back to lower-case 'false', while
      // ProxyAutoDetect uses 'False'; each is reported exactly as written.
      name = "AutoCache";
      defaultValue = info.getProperty("autocache", "false").toString();
      description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "CacheDriver";
      defaultValue = info.getProperty("cachedriver", "").toString();
      description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "CacheConnection";
      defaultValue = info.getProperty("cacheconnection", "").toString();
      description = "Specifies the connection string for the specified cache database.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "CacheLocation";
      defaultValue = info.getProperty("cachelocation", "%APPDATA%\\ExampleVendor\\OneDrive Data Provider").toString();
      description = "Specifies the path to the cache when caching to a file.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "CacheTolerance";
      defaultValue = info.getProperty("cachetolerance", "600").toString();
      description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Offline";
      defaultValue = info.getProperty("offline", "false").toString();
      description = "Gets the data from the specified cache database instead of live Microsoft OneDrive data.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "CacheMetadata";
      defaultValue = info.getProperty("cachemetadata", "false").toString();
      description = "Determines whether the provider caches table metadata to a file-based cache database.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Falls back to '0'; DriverPropertyInfo carries only text, so tools see the digit, not a
      // number.
      name = "BatchSize";
      defaultValue = info.getProperty("batchsize", "0").toString();
      description = "Specifies the maximum number of rows included in each batch submitted during batch operations. To submit the entire batch as a single request, set BatchSize to 0 .";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ConnectionLifeTime";
      defaultValue = info.getProperty("connectionlifetime", "0").toString();
      description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ConnectOnOpen";
      defaultValue = info.getProperty("connectonopen", "false").toString();
      description = "Specifies whether the provider establishes a connection to Microsoft OneDrive immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // DefaultGroups and DefaultUser each have two choices, so the length test keeps their
      // arrays; their fallbacks are AllGroups and CurrentUser.
      name = "DefaultGroups";
      defaultValue = info.getProperty("defaultgroups", "AllGroups").toString();
      description = "Determines whether to use the /me/memberOf or /groups endpoint for user authentication.";
      options = "AllGroups,CurrentUser".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "DefaultUser";
      defaultValue = info.getProperty("defaultuser", "CurrentUser").toString();
      description = "Determines whether to use the /me or /users endpoint for user authentication.";
      options = "AllUsers,CurrentUser".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "DirectoryRetrievalDepth";
      defaultValue = info.getProperty("directoryretrievaldepth", "5").toString();
      description = "This property specifies how many folder levels deep to retrieve results for the Folders, Files, SharedResources, and Permissions tables.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "DriveId";
      defaultValue = info.getProperty("driveid", "").toString();
      description = "Specifies the unique identifier (Id) of the Microsoft OneDrive drive to query or interact with. Use this property to target a specific drive when multiple drives are available for the authenticated user.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "GroupId";
      defaultValue = info.getProperty("groupid", "").toString();
      description = "Specify a default GroupId.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "IncludeFoldersWithFiles";
      defaultValue = info.getProperty("includefolderswithfiles", "False").toString();
      description = "Specifies whether folders should be included in the results when retrieving files.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "ListGroupDrives";
      defaultValue = info.getProperty("listgroupdrives", "False").toString();
      description = "Specifies whether to include group (shared) drives when querying the Drives table.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "MaxRows";
      defaultValue = info.getProperty("maxrows", "-1").toString();
      description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "Other";
      defaultValue = info.getProperty("other", "").toString();
      description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Reported as 'Pagesize', while connect's valid key is 'pagesize'; the lowercased lookup
      // here matches a URL key in any letter case.
      name = "Pagesize";
      defaultValue = info.getProperty("pagesize", "1000").toString();
      description = "The maximum number of results to return per page from Microsoft OneDrive.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // The four pool entries fall back to '60', '100', '1' and '60'; they are reported
      // independently of each other and of UseConnectionPooling.
      name = "PoolIdleTimeout";
      defaultValue = info.getProperty("poolidletimeout", "60").toString();
      description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "PoolMaxSize";
      defaultValue = info.getProperty("poolmaxsize", "100").toString();
      description = "Specifies the maximum number of connections allowed in the connection pool.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "PoolMinSize";
      defaultValue = info.getProperty("poolminsize", "1").toString();
      description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "PoolWaitTime";
      defaultValue = info.getProperty("poolwaittime", "60").toString();
      description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "PseudoColumns";
      defaultValue = info.getProperty("pseudocolumns", "").toString();
      description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Reported from the URL or info only; the static runtimeKey that connect falls back to is
      // not used in this method.
      name = "RTK";
      defaultValue = info.getProperty("rtk", "").toString();
      description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Example: info with timeout=30 and a URL holding Timeout=90 reports '90'; with only the
      // info entry, '30'; with neither, '60'.
      name = "Timeout";
      defaultValue = info.getProperty("timeout", "60").toString();
      description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "UseConnectionPooling";
      defaultValue = info.getProperty("useconnectionpooling", "False").toString();
      description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      name = "UserDefinedViews";
      defaultValue = info.getProperty("userdefinedviews", "").toString();
      description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Last entry; the list's length and order are fixed by these blocks, so a new property is
      // reported only once a block is added here, and connect accepts it under validation only
      // once its normalised name is also in the valid key set there.
      name = "UserId";
      defaultValue = info.getProperty("userid", "").toString();
      description = "Specify a default UserId.";
      options = "".split(",");
      required = false;
      if (parameterConnectionPropertyHash.containsKey(name.toLowerCase())) {
         parameterToConfigure = parameterConnectionPropertyHash.get(name.toLowerCase());
         parameterToConfigure.description = description;
         parameterToConfigure.name = name;
         parameterToConfigure.required = required;
         parameterToConfigure.choices = options.length == 1 ? null : options;
      } else {
         parameterToConfigure = new ConnectionProperty(name, defaultValue, required, description, options.length == 1 ? null : options);
      }
      parameterConnectionPropertyArrayList.add(parameterToConfigure);

      // Converts each entry to a DriverPropertyInfo in list order, so the reported order matches
      // the blocks above.
      List<DriverPropertyInfo> parameterDPIArrayList = new ArrayList<>();
      Iterator<ConnectionProperty> iterator = parameterConnectionPropertyArrayList.iterator();

      while(iterator.hasNext()) {
         ConnectionProperty property = iterator.next();
         String propertyName = property.name;
         // "user" and "password" are reported with a trailing space
         if (propertyName.equalsIgnoreCase("user")) {
            propertyName = propertyName + " ";
         } else if (propertyName.equalsIgnoreCase("password")) {
            propertyName = propertyName + " ";
         }

         // property.value is the URL text, the info value or the literal default, as chosen in its
         // block.
         parameterDPIArrayList.add(this.createPropertyInfo(propertyName, property.value, property.required, property.description, property.choices));
      }

      // A zero-length array argument lets toArray allocate a result of the right size.
      return parameterDPIArrayList.toArray(new DriverPropertyInfo[0]);
   }

   /**
    * Builds the report straight from one product's definition rows, in cursor order, using field 0
    * as name, 3 as value, 5 as description and 6 as the required flag. The cursor is consumed as
    * it is read; getPropertyInfo calls ProductDefinitions.forProduct anew each time before passing
    * the cursor here.
    */
   private DriverPropertyInfo[] describeProperties(PropertyDefinitionCursor prodDef) {
      List<DriverPropertyInfo> result = new ArrayList<>();

      while(prodDef.next()) {
         // Field 4 holds the choices as comma-separated text; a value without a comma, including
         // an empty one, gives null choices, in line with the length test in getPropertyInfo.
         // Example: 'A,B' gives two choices, 'A' gives none.
         String choices = prodDef.getField(4);
         // required is true only for the text 'true' in any letter case; 'yes' or '1' read as
         // false.
         result.add(this.createPropertyInfo(prodDef.getField(0), prodDef.getField(3), prodDef.getField(6).equalsIgnoreCase("true"), prodDef.getField(5), choices.indexOf(",") > -1 ? choices.split(",") : null));
      }

      return result.toArray(new DriverPropertyInfo[result.size()]);
   }

   /**
    * Copies one value from the normalised Properties into settings and picks how it is stored:
    * CustomizedLog as the raw object and only when present; any InputStream as the raw object; any
    * other present value as its toString text; an absent value as def, or nothing when def is
    * null. The settings key is prefixedShortName, which callers pass already lowercased.
    */
   private static void copyProperty(Hashtable shell, String name, Properties urlParamsWithPrefix, String prefixedShortName, String def) {
      Object value = urlParamsWithPrefix.get(prefixedShortName);
      // Checked before the InputStream test, so a CustomizedLog value is never converted to text,
      // whatever its type, and never defaulted.
      if (StringUtil.equalsIgnoreCase("CustomizedLog", prefixedShortName)) {
         if (urlParamsWithPrefix.containsKey(prefixedShortName)) {
            shell.put(prefixedShortName, value);
         }
      } else if (value instanceof InputStream) {
         shell.put(prefixedShortName, value);
      } else if (urlParamsWithPrefix.containsKey(prefixedShortName)) {
         shell.put(prefixedShortName, value.toString());
      } else if (def != null) {
         shell.put(prefixedShortName, def);
      }

   }

   /**
    * Called by connect in product mode for every supplied key. Unlike copyProperty it has no
    * CustomizedLog case and no default: InputStream values stay objects and everything else
    * becomes text, e.g. an Integer 500 becomes '500'.
    */
   private static void putProperty(Hashtable shell, String name, Object val) {
      if (val instanceof InputStream) {
         shell.put(name, val);
      } else {
         shell.put(name, val.toString());
      }

   }

   private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
      // DriverPropertyInfo's constructor takes a name and a value; null is passed for the value,
      // which is assigned just after along with the other public fields.
      DriverPropertyInfo propertyInfo = new DriverPropertyInfo(name, null);
      propertyInfo.value = value;
      propertyInfo.required = required;
      propertyInfo.description = description;
      propertyInfo.choices = choices;
      return propertyInfo;
   }

   /**
    * Tells JDBC tools that the driver does not claim full JDBC compliance.
    */
   public boolean jdbcCompliant() {
      return false;
   }

   /**
    * Every call throws UnsupportedOperationException; no Logger is ever returned.
    */
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   /**
    * Mutable holder for one reported property, used only inside getPropertyInfo. As an inner class
    * each instance keeps a reference to its enclosing driver. Its public fields are overwritten in
    * place when a URL-supplied entry matches a known name.
    */
   class ConnectionProperty {
      public String name;
      public String value;
      public boolean required;
      public String description;
      public String[] choices;

      /**
       * Stores the arguments as given, keeping the choices array by reference; a null description
       * or choices is allowed, as the entries parsed from the URL use.
       */
      public ConnectionProperty(String name, String value, boolean required, String description, String[] choices) {
         this.name = name;
         this.value = value;
         this.required = required;
         this.description = description;
         this.choices = choices;
      }
   }
}
