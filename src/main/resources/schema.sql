-- PostgreSQL schema of the dashboard and the mail server, with the seed rows a new install
-- needs. Load it into an empty database: psql -d spamguard -f src/main/resources/schema.sql
--
-- Identifiers are unquoted, so PostgreSQL folds the code's mixed case
-- (DomainName, EMAIL_USERNAME, ...) to these lower-case names.
--
-- The literal dates the code builds need the DateStyle 'ISO, MDY'.
DO $$ BEGIN
    EXECUTE 'ALTER DATABASE ' || quote_ident(current_database()) || ' SET datestyle = ''ISO, MDY''';
END $$;

-- DRIVER NOTE: several dashboard paths bind dates and numbers with
-- PreparedStatement.setString (ImportFile, AddKeymail, ServerCustomView,
-- User.validate). With a current pgjdbc driver those only work against the
-- timestamp columns below if the JDBC URL (the <dbstring> in serverconfig.xml)
-- carries  ?stringtype=unspecified .  Columns that the code writes as text but
-- never uses numerically in SQL (domains.ageing, users.autoadd,
-- admindefaults.max_users, temp_user.expiry_dt, quarantine.id) are typed
-- varchar here so they work with or without that option.
-- The literal date strings the code builds ('MM/DD/YYYY hh:mm:ss AM') also
-- need the default DateStyle 'ISO, MDY'.
--
-- Column order matters for:
--   keymails      (AddKeymail.java:137  INSERT INTO KEYMAILS VALUES(11 x ?))
--   keymaillog    (KeymailChecker.java:607  INSERT INTO KEYMAILLOG VALUES(11 values))
--   admindefaults (AddDomain.java:647 / DefaultServerSettings.java:48  SELECT * read by position 1..7)

-- ---------------------------------------------------------------- domains
CREATE TABLE domains (
    domainid                 serial PRIMARY KEY,   -- AddDomain.java:472 insert without id, :520 SELECT MAX(DOMAINID)
    domainname               varchar(255),
    smtpforwarding_ip        varchar(255),          -- "host[,host]:port:ssl"
    pop3_ip                  varchar(255),          -- "host[,host]:port:ssl"
    validationtype           varchar(20),           -- radio value; value set not evidenced in Java
    validationlink           varchar(255),          -- must look like http://host/...  (substring(0, indexOf("/",9)))
    allowexternal            varchar(5),
    defaultdomain            char(1),               -- 'T' / 'F'
    defaultchallengewebpage  text,
    defaultapprovalwebpage   text,
    defaultalreadyinwebpage  text,
    defaultfailedwebpage     text,
    defaultemail_subject     text,
    defaultemail_body        text,
    comments                 text,
    full_addr                varchar(5),            -- '0' = log in with user@domain, '1' = user only
    antivirus_ip             varchar(255),          -- actually the POP3/auth host list "host[,host]:port:ssl"
    user_reg                 varchar(20),           -- 'tempid' = signup with temp id, anything else = open
    total_user               integer,               -- max users; 0 = unlimited in User.maxusercheck
    block_incoming           varchar(10),
    autodeletion             varchar(10),           -- 'AUTO' (30 days) or a day count, '' / NULL = off
    override_challenge       varchar(10),
    spf_enable               varchar(10),
    greylist_start           integer,
    greylist_stop            integer,
    spf_returns              varchar(20),           -- six SPF radio values concatenated
    auth_scheme              varchar(10),           -- NULL -> 's' (POP3 over SSL 995); other -> plain POP3
    ageing                   varchar(10),           -- quarantine days; setInt AND setString(String.valueOf(int)), getInt
    passivetext              text,
    servertype               varchar(10),           -- 'LDAP' or NULL/'NORMAL'
    ldapstring               varchar(1000),         -- "host:port:suffix:filter:destlog:pattern:basedn:ssl"
    autoadd                  integer                -- setInt / getInt (LdapSettings.java:178, :243)
);

-- ---------------------------------------------------------------- domaintransformation
CREATE TABLE domaintransformation (
    domainid                 integer,
    transformationid         integer,              -- AddDomain.java:533 always 3
    order_of_transformation  integer,
    data                     varchar(255)          -- "transformation domain", defaults to domainname
);

-- ---------------------------------------------------------------- transformation (lookup)
CREATE TABLE transformation (
    transformationid         integer PRIMARY KEY,
    transformationtype       varchar(30),           -- NoChange, ReplaceDomain, DropDomain, AppendUserID, AppendDomain, InsertUserID, InsertDomain
    comments                 varchar(255)
);

-- ---------------------------------------------------------------- domainalias
CREATE TABLE domainalias (
    daliasid                 serial PRIMARY KEY,   -- AddDomain.java:683 insert without id, :714 delete by DALIASID
    domainid                 integer,
    domainalias              varchar(255)
);

-- ---------------------------------------------------------------- users
CREATE TABLE users (
    userid                   serial PRIMARY KEY,   -- every INSERT INTO USERS omits it
    firstname                varchar(100),
    lastname                 varchar(100),
    email_username           varchar(255),          -- local part only; 'auto' = per-domain template user
    domainid                 integer,
    status                   integer,               -- 1 Active 2 Passive 3 Silent 4 PassThrough 5 GrayList
    adminid                  integer,               -- 1 server admin, 3 ordinary user (2 presumably domain admin)
    autoadd                  varchar(5),            -- '0'/'1'; written with setString, read with getInt/getString
    allowexpiredkeymails     integer,
    allowlimitedkeymails     integer,
    allowdisabledkeymails    integer,
    emailsubject             text,
    emailbody                text,
    challengewebpage         text,
    approvalwebpage          text,
    alreadyinwebpage         text,
    failedwebpage            text,
    comments                 text,
    alternate_email          varchar(255),          -- receives txtCarbonCopy
    passivestatus            integer,
    keymails                 integer,               -- NULL treated as "2" by KeymailChecker
    alternatefromemail       varchar(255),          -- receives txtAlternateEmail
    alternateto              varchar(255),
    challenge_flag           varchar(10),
    quarantined              varchar(10),
    passiveflag              varchar(10),
    quaran_flag              char(1)                -- 'T' / 'F' (daily quarantine report pending)
);

-- ---------------------------------------------------------------- temp_user (sign-up with temporary id)
CREATE TABLE temp_user (
    temp_id                  varchar(100),
    temp_pwd                 varchar(100),
    signup_allowed           timestamp,             -- getDate; sign-up deadline
    validation               integer,               -- months (TimeTools.addMonthsToDate)
    status                   varchar(10),           -- 'true' once used
    domainid                 integer,
    signup_dt                timestamp,             -- set to now()
    signup_id                varchar(255),
    expiry_dt                varchar(40)            -- setString(String.valueOf(java.util.Date))
);

-- ---------------------------------------------------------------- alias
CREATE TABLE alias (
    aliasid                  serial PRIMARY KEY,   -- Alias.java:81 insert without id
    alias_addr               varchar(255),
    userid                   integer
);

-- ---------------------------------------------------------------- asl (per-user allowed/blocked sender list)
CREATE TABLE asl (
    aslid                    serial PRIMARY KEY,   -- AddWhiteList.java:132 insert without id
    userid                   integer,
    mailerid                 varchar(255),
    mailerdomain             varchar(255),
    date_of_entry            timestamp,             -- now(); EXTRACT(EPOCH FROM current_timestamp-date_of_entry)
    conditionid              integer,               -- 1 approved, 2 spammer, 3 unvalidated
    approvalid               integer,               -- 1 full address, 2 domain, 3 enterprise
    cr_date                  timestamp              -- NULL = pre-approved, set = validated
);

-- ---------------------------------------------------------------- domainsasl (per-domain list)
CREATE TABLE domainsasl (
    domainaslid              serial PRIMARY KEY,   -- DomainWhiteList.java:130 insert without id
    domainid                 integer,
    mailerid                 varchar(255),
    mailerdomain             varchar(255),
    date_insersion           timestamp,
    conditionid              integer,
    approvalid               integer
);

-- ---------------------------------------------------------------- adminasl (server-wide list)
CREATE TABLE adminasl (
    adminaslid               serial PRIMARY KEY,   -- ServerAddWhiteList.java:158 insert without id
    mailerid                 varchar(255),
    mailerdomain             varchar(255),
    date_insersion           timestamp,
    conditionid              integer,
    approvalid               integer
);

-- ---------------------------------------------------------------- keymails (column ORDER fixed by AddKeymail.java:137)
CREATE TABLE keymails (
    keymailid                varchar(255),          -- full address user@domain (KeymailChecker.java:28-33)
    userid                   integer,
    creation_date            timestamp,             -- to_char/getDate; AddKeymail binds it with setString
    expiration_type          varchar(3),            -- 'N/A' | 'A' (absolute) | 'R' (relative)
    expiration_days          integer,               -- >= 999 never expires
    approvalid               integer,               -- 1 full email, 2 domain, 3 enterprise
    statusid                 integer,               -- -> keymail_status
    purposeid                integer,               -- -> keymail_purpose
    maxlimit                 integer,               -- -1 or >= 99 = unlimited
    comments                 text,
    replace_keymail          integer                -- 1 = replace
);

-- ---------------------------------------------------------------- keymaillist (senders seen per keymail)
CREATE TABLE keymaillist (
    keymaillistid            serial PRIMARY KEY,   -- KeymailChecker.java:199 insert without id
    keymail                  varchar(255),          -- = keymails.keymailid
    instantiated_date        timestamp,
    sender_id                varchar(255),
    sender_domain            varchar(255)
);

-- ---------------------------------------------------------------- keymail_status (lookup)
CREATE TABLE keymail_status (
    statusid                 integer PRIMARY KEY,
    keymail_status           varchar(50),
    comments                 varchar(255)
);

-- ---------------------------------------------------------------- keymail_purpose (lookup / policy templates)
CREATE TABLE keymail_purpose (
    purposeid                integer PRIMARY KEY,
    purpose                  varchar(100),
    default_type             varchar(3),
    default_days             integer,
    default_limit            integer,
    default_approvalid       integer,
    default_statusid         integer
);

-- ---------------------------------------------------------------- admindefaults (single settings row; column ORDER 1..7 fixed)
CREATE TABLE admindefaults (
    defaultchallengewebpage  text,                  -- position 1
    defaultapprovalwebpage   text,                  -- position 2
    defaultalreadyinwebpage  text,                  -- position 3
    defaultfailedwebpage     text,                  -- position 4
    defaultemail_subject     text,                  -- position 5
    defaultemail_body        text,                  -- position 6
    max_users                varchar(10),           -- position 7; setString / getString only
    date_format              varchar(20),           -- a to_char() pattern: 'DD/MM/YYYY' | 'MM/DD/YYYY' | 'YYYY/MM/DD'
    reverse_dns              varchar(10)
);

-- ---------------------------------------------------------------- quarantine (rows written by server code not in the repo)
CREATE TABLE quarantine (
    id                       varchar(64),           -- bound with setObject(String) in lordetec/Quarantine.java
    ip                       varchar(64),           -- relay to send "#FORWARD#<id>" to
    session_id               varchar(64),
    to_id                    varchar(255),          -- recipient user@domain
    from_id                  varchar(255),          -- sender user@domain
    subject                  text,
    maildate                 timestamp,
    size                     varchar(20),
    flag                     char(1)                -- 'n' new, 'a' released to inbox, 'd' deleted
);

-- ---------------------------------------------------------------- log tables (written by server code not in the repo; read-only here)
CREATE TABLE incominglog (
    emailid                  varchar(255),
    date_recv                timestamp,
    client_ip                varchar(64),
    e_from                   varchar(255),
    e_toaddr                 varchar(255),
    e_status                 varchar(50),
    todomain                 varchar(255),
    fromdomain               varchar(255),
    errormsg                 text
);

CREATE TABLE outgoinglog (
    outgoing_id              varchar(64),
    date_entry               timestamp,
    emailid                  varchar(255),
    e_from                   varchar(255),
    to_addr                  varchar(255),
    todomain                 varchar(255),
    fromdomain               varchar(255),
    errormsg                 text
);

CREATE TABLE aliaslog (
    emailid                  varchar(255),
    date_rc                  timestamp,
    alias_addr               varchar(255),
    e_from                   varchar(255),
    todomain                 varchar(255),
    fromdomain               varchar(255)
);

CREATE TABLE sessionlog (
    emailid                  varchar(255),
    client_ip                varchar(64),
    date_start               timestamp,
    date_end                 timestamp,
    num_of_sessions          integer,
    errormsg                 text
);

-- KEYMAILLOG: column ORDER fixed by KeymailChecker.java:607-614
--   VALUES('<sender> ', now(), '<sender>', '<keymailid>', '', 'new asl insertion',
--          <APPROVALID unquoted>, 'Accept'|'Reject', '<keymail domain>', '<sender domain>', 'null')
-- Only emailid, date_rc, keymail, e_from, status, todomain are read back (DomainKeymailLog.java:169, :267);
-- the names of columns 5, 6 and 11 are not evidenced anywhere and are placeholders.
CREATE TABLE keymaillog (
    emailid                  varchar(255),          -- 1
    date_rc                  timestamp,             -- 2
    e_from                   varchar(255),          -- 3
    keymail                  varchar(255),          -- 4
    client_ip                varchar(64),           -- 5  (placeholder name; always '')
    remarks                  varchar(255),          -- 6  (placeholder name; 'new asl insertion')
    approvalid               integer,               -- 7  (unquoted number or NULL)
    status                   varchar(20),           -- 8  'Accept' / 'Reject'
    todomain                 varchar(255),          -- 9
    fromdomain               varchar(255),          -- 10
    errormsg                 text                   -- 11 (placeholder name; the string 'null')
);

-- ---------------------------------------------------------------- license_info (display only, License.java:58)
CREATE TABLE license_info (
    id                       varchar(64),
    company                  varchar(255),
    owner                    varchar(255),
    mac_addr                 varchar(64),
    ip                       varchar(64),
    start_dt                 timestamp,
    exp_dt                   timestamp,
    sold                     varchar(10)
);

-- ====================================================================== seed rows

-- Server-wide defaults: exactly one row (ServerSettings.java:145 updates without WHERE;
-- ~15 tags do rs.next(); getString("date_format") with no empty-table check).
INSERT INTO admindefaults VALUES (
    'Please verify that you are a human sender.',          -- challenge page
    'Thank you, your address has been approved.',          -- approval page
    'Your address is already approved.',                   -- already-in page
    'Verification failed.',                                -- failed page
    'Please confirm your e-mail',                          -- default challenge subject
    'Please click the link below to confirm your e-mail.', -- default challenge body
    '100',                                                 -- max_users
    'DD/MM/YYYY',                                          -- date_format (to_char pattern)
    'N');                                                  -- reverse_dns

-- Address transformations. Only id 3 is fixed by the code (AddDomain.java:533 inserts
-- transformationid 3 with DATA = domain name, i.e. ReplaceDomain). The other ids are free.
INSERT INTO transformation VALUES
    (1, 'NoChange',     'login address used as typed'),
    (2, 'DropDomain',   'drop the domain part'),
    (3, 'ReplaceDomain','replace the domain with DATA'),
    (4, 'AppendUserID', 'append DATA to the user part'),
    (5, 'AppendDomain', 'append DATA to the domain'),
    (6, 'InsertUserID', 'prefix DATA to the user part'),
    (7, 'InsertDomain', 'prefix DATA to the domain');

-- Keymail status ids are hard-coded in KeymailChecker.java:80-211 and Keymail.java:140.
-- Status.java:80-84 appends " <ageing> days)." to the comment of status 5.
INSERT INTO keymail_status VALUES
    (1, 'Enabled',     'Mail from any sender is accepted.'),
    (2, 'Locked',      'Only senders already known to this keymail are accepted.'),
    (3, 'Validate',    'Known senders accepted, new senders must validate.'),
    (4, 'Disabled',    'All mail to this keymail is rejected.'),
    (5, 'Quarantined', 'Mail is accepted into quarantine (kept for');

-- At least one policy template (PolicyTemplate.java:58); values are illustrative.
INSERT INTO keymail_purpose VALUES
    (1, 'General', 'N/A', 999, -1, 1, 1);

-- A default domain. validationlink must contain a '/' after position 9
-- (QuarantineReportSender.java:102, UnvalidateNotifier.java:77/168). Displayed columns are
-- kept non-NULL because the tags call .toString() on every value (e.g. FetchDomains.java:247-254).
-- 'C' for validationtype is a placeholder; auth_scheme 'p' = plain POP3 (NULL would mean SSL/995).
INSERT INTO domains (domainname, smtpforwarding_ip, pop3_ip, validationtype, validationlink,
                     allowexternal, defaultdomain, defaultchallengewebpage, defaultapprovalwebpage,
                     defaultalreadyinwebpage, defaultfailedwebpage, defaultemail_subject,
                     defaultemail_body, comments, full_addr, antivirus_ip, user_reg, total_user,
                     block_incoming, autodeletion, override_challenge, spf_enable, greylist_start,
                     greylist_stop, spf_returns, auth_scheme, ageing, passivetext, servertype,
                     ldapstring, autoadd)
SELECT 'example.com', '127.0.0.1:2525:N', '127.0.0.1:110:N', 'C',
       'http://127.0.0.1:8080/validate.jsp',
       'T', 'T', challenge, approval, alreadyin, failed, subj, body, '', '0',
       '127.0.0.1:2525:N', 'open', 1000, 'NO', 'AUTO', 'N', 'N', 0, 0, '', 'p', '30', '',
       'NORMAL', '', 0
  FROM (SELECT defaultchallengewebpage AS challenge, defaultapprovalwebpage AS approval,
               defaultalreadyinwebpage AS alreadyin, defaultfailedwebpage AS failed,
               defaultemail_subject AS subj, defaultemail_body AS body
          FROM admindefaults) d;

-- Each domain needs its transformation row (AddDomain.java:533; read by Authentication.java:177,
-- DomainSettings.java:376, updated by DomainSettings.java:541 / LdapSettings.java:206).
INSERT INTO domaintransformation (domainid, transformationid, order_of_transformation, data)
SELECT domainid, 3, 0, domainname FROM domains WHERE domainname = 'example.com';

-- A server administrator (ADMINID 1, see DomainUsers.java:179/235). The database holds no
-- password: Authentication.java checks POP3/LDAP on antivirus_ip, or the first line of sys.txt.
INSERT INTO users (firstname, lastname, email_username, domainid, status, adminid, autoadd,
                   allowexpiredkeymails, allowlimitedkeymails, allowdisabledkeymails,
                   emailsubject, emailbody, challengewebpage, approvalwebpage, alreadyinwebpage,
                   failedwebpage, comments, alternate_email, passivestatus, keymails,
                   alternatefromemail, alternateto, challenge_flag, quarantined, passiveflag,
                   quaran_flag)
SELECT 'admin', 'admin', 'admin', domainid, 1, 1, '0', 0, 0, 0,
       defaultemail_subject, defaultemail_body, defaultchallengewebpage, defaultapprovalwebpage,
       defaultalreadyinwebpage, defaultfailedwebpage, '', '', 0, 2, '', '', 'N', 'N', 'N', 'F'
  FROM domains WHERE domainname = 'example.com';
