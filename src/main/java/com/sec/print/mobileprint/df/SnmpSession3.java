/*
 * Builds SNMPv3 targets and scoped PDUs from user, context and security settings fixed at
 * construction. getTarget maps the configured auth and privacy protocols to SNMP4J protocol IDs
 * and registers the user with the given Snmp instance's USM. It then returns a UserTarget whose
 * security level follows from which protocols were mapped. createSnmpPdu supplies the matching
 * ScopedPDU carrying the context name. Because getTarget replaces the USM users of the Snmp
 * instance passed to it, each call changes state that every request through that instance shares.
 */
package com.sec.print.mobileprint.df;

import java.net.InetAddress;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.snmp4j.AbstractTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

public class SnmpSession3 implements SnmpSessionBase {
    private final InetAddress inetAddress;
    private final String userName;
    private final String contextName;
    private final SnmpAuthProtocol authProtocol;
    private final String authPassword;
    private final SnmpPrivProtocol privProtocol;
    private final String privPassword;
    private final int retryCount;
    private final int port;

    /**
     * Stores the values as given with no checks. A null user name, context name, password or
     * protocol is allowed, and getTarget and createSnmpPdu treat it as that setting being absent.
     */
    public SnmpSession3(InetAddress inetAddress, String userName, String contextName, SnmpAuthProtocol authProtocol,
                        String authPassword, SnmpPrivProtocol privProtocol, String privPassword, int retryCount,
                        int port) {
        this.inetAddress = inetAddress;
        this.userName = userName;
        this.contextName = contextName;
        this.authProtocol = authProtocol;
        this.authPassword = authPassword;
        this.privProtocol = privProtocol;
        this.privPassword = privPassword;
        this.retryCount = retryCount;
        this.port = port;
    }

    @Override
    public Target getTarget(Snmp snmp) {
        // Only MD5 and SHA select an auth protocol. Any other value, null included, leaves authId
        // null, which later forces NOAUTH_NOPRIV and discards the auth password.
        OID authId = null;
        if (this.authProtocol == SnmpAuthProtocol.MD5) {
            authId = AuthMD5.ID;
        } else if (this.authProtocol == SnmpAuthProtocol.SHA) {
            authId = AuthSHA.ID;
        }

        OctetString auth = null;
        // The password becomes an OctetString only when a protocol was chosen, so a password
        // without a recognised protocol is ignored.
        if (authId != null && this.authPassword != null) {
            auth = new OctetString(this.authPassword);
        }

        // Five privacy protocols are recognised; any other value, null included, leaves privId
        // null.
        OID privId = null;
        if (this.privProtocol == SnmpPrivProtocol.DES) {
            privId = PrivDES.ID;
        } else if (this.privProtocol == SnmpPrivProtocol.DES3) {
            privId = Priv3DES.ID;
        } else if (this.privProtocol == SnmpPrivProtocol.AES128) {
            privId = PrivAES128.ID;
        } else if (this.privProtocol == SnmpPrivProtocol.AES192) {
            privId = PrivAES192.ID;
        } else if (this.privProtocol == SnmpPrivProtocol.AES256) {
            privId = PrivAES256.ID;
        }

        OctetString priv = null;
        if (privId != null && this.privPassword != null) {
            priv = new OctetString(this.privPassword);
        }

        // With no user name the USM is left untouched, and the target carries no security name.
        if (this.userName != null) {
            // Passwords starting with "0x" are taken as already localized hex keys
            byte[] authKey = null;
            byte[] privKey = null;

            try {
                // Example: the auth password "0x0a0b" drops its prefix to "0a0b" and decodes to
                // the two-byte key {0x0a, 0x0b}. A password without the prefix leaves authKey
                // null.
                if (auth != null && auth.startsWith(new OctetString("0x"))) {
                    authKey = Hex.decodeHex(auth.toString().substring(2).toCharArray());
                }

                if (priv != null && priv.startsWith(new OctetString("0x"))) {
                    privKey = Hex.decodeHex(priv.toString().substring(2).toCharArray());
                }
            } catch (DecoderException de) {
            }

            // Every user this Snmp instance's USM held is cleared first, so after this call the
            // USM knows only this user.
            snmp.getUSM().removeAllUsers();
            // Plain passwords go through UsmUser, which derives keys from them. If either side
            // decoded as hex, both keys go to addLocalizedUser with an empty engine ID, and a side
            // whose password lacked the prefix is passed as a null key.
            if (authKey == null && privKey == null) {
                UsmUser user = new UsmUser(new OctetString(this.userName), authId, auth, privId, priv);
                snmp.getUSM().addUser(new OctetString(this.userName), user);
            } else {
                snmp.getUSM().addLocalizedUser(new byte[0], new OctetString(this.userName), authId, authKey, privId,
                                               privKey);
            }
        }

        AbstractTarget target = new UserTarget<>();
        target.setVersion(SnmpConstants.version3);
        target.setAddress(new UdpAddress(this.inetAddress, this.port));
        // The level follows the mapped protocol IDs, not the passwords. Privacy without auth still
        // yields NOAUTH_NOPRIV.
        if (authId == null) {
            target.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
        } else if (privId == null) {
            target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
        } else {
            target.setSecurityLevel(SecurityLevel.AUTH_PRIV);
        }

        if (this.userName != null) {
            target.setSecurityName(new OctetString(this.userName));
        }

        // SNMP4J target timeouts are in milliseconds, so each attempt waits 1.5 seconds. With
        // retryCount 2, a request gets up to three attempts.
        target.setRetries(this.retryCount);
        target.setTimeout(1500L);
        return target;
    }

    @Override
    public PDU createSnmpPdu() {
        // SNMPv3 requests use a scoped PDU. The context name is set only when one was configured;
        // otherwise the PDU keeps its default context.
        ScopedPDU pdu = new ScopedPDU();
        if (this.contextName != null) {
            pdu.setContextName(new OctetString(this.contextName));
        }

        return pdu;
    }
}
