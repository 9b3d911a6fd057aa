/*
 * Runs the anonymous, email, phone and profile jobs of AuthManager.instance under Robolectric and
 * checks each answer the CAD core receives, read through Cad.last(). Each test starts from
 * Cad.main(), which clears the helpers, logs out and opens a fresh MainActivity, so tests share no
 * signed-in user. Verification codes are read with Cad.code() after a generateVerifyCode answer,
 * and bare Cad.last() calls between steps clear answers the next assertion must not see.
 */
package com.brataza.cad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brataza.cad.auth.AuthManager;
import com.brataza.cad.auth.EMAILAuth;
import com.brataza.cad.auth.PHONEAuth;
import com.brataza.cad.core.CadCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The account jobs as the CAD core calls them through AuthManager.instance, bound by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The answer every successful sign-in, link, unlink or profile update in these tests is
     * expected to give.
     */
    private static final String OK = "signinSuccess(1)";
    private final AuthManager myAuth = AuthManager.instance;
    private MainActivity myMain;

    @Before
    public void setUp() throws Exception {
        myMain = Cad.main();
    }

    // a new email account, signed in
    private EMAILAuth emailAccount(String email) throws InterruptedException {
        EMAILAuth emailAuth = myAuth.emailAuth();
        // true is used where the address is new to the account (create, link, move), false where
        // it already belongs to it (code login, password change); the answer must be read before
        // Cad.code().
        emailAuth.generateVerifyCode(email, true);
        assertTrue(Cad.last().startsWith("verificationCodeSuccess(1, "));
        emailAuth.createEmail(email, "secret1", Cad.code());
        assertEquals(OK, Cad.last());
        return emailAuth;
    }

    @Test
    public void anonymousSignIn() throws Exception {
        myAuth.signInAnonymously();
        assertEquals(OK, Cad.last());
        assertTrue(myAuth.isCurrentUserAvailable());
        assertTrue(myAuth.currentUserIsAnonymous());
        assertTrue(myAuth.isProviderExistLocal(AuthManager.ANONYMOUSTYPE));
        // currentAuth() gives null for an anonymous user.
        assertNull(myAuth.currentAuth());
    }

    @Test
    public void emailAccount() throws Exception {
        EMAILAuth emailAuth = emailAccount("ann@example.com");
        // Logged out first so the password logins below start with no signed-in user.
        myAuth.logout();
        emailAuth.passwordLogin("ann@example.com", "wrong");
        assertEquals("signinFailure(1, 5, wrong password)", Cad.last());
        emailAuth.passwordLogin("ann@example.com", "secret1");
        assertEquals(OK, Cad.last());

        emailAuth.generateVerifyCode("ann@example.com", false);
        // Clears the code request's answer so the next assertion sees only the login's.
        Cad.last();
        // Picks a code sure to differ from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        emailAuth.verifyCodeLogin("ann@example.com", "000000".equals(Cad.code()) ? "111111" : "000000");
        assertEquals("signinFailure(1, 2, wrong verify code)", Cad.last());
        emailAuth.verifyCodeLogin("ann@example.com", Cad.code());
        assertEquals(OK, Cad.last());

        emailAuth.generateVerifyCode("ann@example.com", false);
        Cad.last();
        // The password change's answer is not checked here; the login with secret2 further down
        // shows it took effect.
        emailAuth.updatePassword("secret2", Cad.code());
        emailAuth.generateVerifyCode("bob@example.com", true);
        Cad.last();
        // Moving the account to a new address needs a fresh code sent to that address.
        emailAuth.updateEmail("bob@example.com", Cad.code());
        assertEquals(OK, Cad.last());
        myAuth.logout();
        emailAuth.passwordLogin("bob@example.com", "secret2");
        assertEquals(OK, Cad.last());

        // An empty address fails at once with a signinFailure answer instead of a code answer.
        emailAuth.generateVerifyCode("", true);
        assertEquals("signinFailure(1, 1, no email or phone to send the code to)", Cad.last());
    }

    @Test
    public void linkAndUnlinkEmail() throws Exception {
        myAuth.signInAnonymously();
        Cad.last();
        myAuth.emailAuth().generateVerifyCode("cat@example.com", true);
        Cad.last();
        myAuth.emailAuth().link("cat@example.com", Cad.code());
        assertEquals(OK, Cad.last());
        assertTrue(myAuth.isProviderExistLocal(AuthManager.EMAILTYPE));
        assertFalse(myAuth.currentUserIsAnonymous());
        // Linking the same address again fails even with an arbitrary code, naming provider 12,
        // the id an email account reports below.
        myAuth.emailAuth().link("cat@example.com", "123456");
        assertEquals("signinFailure(1, 6, provider 12 is linked already)", Cad.last());
        myAuth.emailAuth().unlink();
        assertEquals(OK, Cad.last());
        assertFalse(myAuth.isProviderExistLocal(AuthManager.EMAILTYPE));
    }

    @Test
    public void phoneAccount() throws Exception {
        PHONEAuth phoneAuth = myAuth.phoneAuth();
        phoneAuth.generateVerifyCode("86", "13800138000", true);
        assertTrue(Cad.last().startsWith("verificationCodeSuccess(1, "));
        phoneAuth.createPhone("86", "13800138000", "secret1", Cad.code());
        assertEquals(OK, Cad.last());
        // The phone is read back as +country-number: 86 and 13800138000 give +86-13800138000.
        assertEquals("+86-13800138000", myAuth.getCurrentUserPhone());
        myAuth.logout();
        phoneAuth.passwordLogin("86", "13800138000", "secret1");
        assertEquals(OK, Cad.last());
        phoneAuth.generateVerifyCode("86", "13800138000", true);
        Cad.last();
        phoneAuth.verifyCodeLogin("86", "13800138000", Cad.code());
        assertEquals(OK, Cad.last());
        phoneAuth.generateVerifyCode("86", "13800138000", false);
        Cad.last();
        phoneAuth.updatePassword("secret2", Cad.code());
        assertEquals(OK, Cad.last());
        phoneAuth.generateVerifyCode("86", "13900139000", true);
        Cad.last();
        phoneAuth.updatePhone("86", "13900139000", Cad.code());
        assertEquals(OK, Cad.last());
        assertEquals("+86-13900139000", myAuth.currentUserPhone());

        // Unlinking and then linking the new number with a fresh code brings the phone provider
        // back.
        phoneAuth.unlink();
        Cad.last();
        phoneAuth.generateVerifyCode("86", "13900139000", true);
        Cad.last();
        phoneAuth.link("86", "13900139000", Cad.code());
        assertEquals(OK, Cad.last());
        assertTrue(myAuth.isProviderExistLocal(AuthManager.PHONETYPE));
    }

    @Test
    public void currentUserFactsAndProfile() throws Exception {
        emailAccount("dan@example.com");
        // 12 is the provider id an email account reports; xxAuthLocal(6) gives the QQ helper,
        // matching the id a QQ sign-in reports in SignInAppsTest.
        assertEquals(12, myAuth.currentUserProviderId());
        assertEquals(AuthManager.EMAILTYPE, myAuth.currentUserLocalProvider());
        assertSame(myAuth.emailAuth(), myAuth.currentAuth());
        assertSame(myAuth.emailAuth(), myAuth.xxAuth(AuthManager.EMAILTYPE));
        assertSame(myAuth.qqAuth(), myAuth.xxAuthLocal(6));
        assertEquals("dan@example.com", myAuth.currentUserEmail());
        assertEquals("dan@example.com", myAuth.getCurrentUserEmail());
        assertNull(myAuth.getCurrentUserPhone());
        assertTrue(myAuth.isProviderExist(12));
        assertFalse(myAuth.isProviderExist(11));
        assertEquals(1, myAuth.currentUserEmailVerified());
        assertEquals(1, myAuth.currentUserPasswordSetted());
        // Only checked not to throw.
        myAuth.dumpCurrentUserProviderInfo();

        myAuth.updateProfileDisplayName("Dan");
        assertEquals(OK, Cad.last());
        assertEquals("Dan", myAuth.currentUserDisplayName());
        // A real 4x4 PNG, so the photo URL points at readable image data.
        File png = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        myAuth.updateProfilePhotoUrl(png.toURI().toString());
        assertEquals(OK, Cad.last());
        assertEquals(png.toURI().toString(), myAuth.currentUserPhotoUrl());

        // The image comes back through the CAD core as userImage(uid, size) with its bytes in
        // CadCore.lastImage, whose first four bytes must be the PNG signature.
        myAuth.currentUserPhotoImage();
        String answer = Cad.last();
        assertEquals("userImage(" + myAuth.currentUserUid() + ", " + CadCore.lastImage.length + " bytes)", answer);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(CadCore.lastImage, 4));
    }

    @Test
    public void phoneNumbers() {
        TelephonyManager telephony = (TelephonyManager) myMain.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM country set to cn the current country code is 86, which numbers without a +
        // are given.
        shadowOf(telephony).setSimCountryIso("cn");
        assertEquals(86, myAuth.getCurrentCountryCode());
        assertArrayEquals(new String[] {"86", "13800138000"}, myAuth.getPhoneNumberArray("138 0013 8000"));
        // A leading + with a country code overrides the default; spaces and dashes are dropped,
        // e.g. " +1 650-253-0000" gives 1 and 6502530000.
        assertArrayEquals(new String[] {"1", "6502530000"}, myAuth.getPhoneNumberArray(" +1 650-253-0000"));
        assertTrue(myAuth.isValidPhoneNumber("+8613800138000"));
        assertFalse(myAuth.isValidPhoneNumber("12"));
        // Input with no digits, or an empty string, gives null instead of an array.
        assertNull(myAuth.getPhoneNumberArray("abc"));
        assertNull(myAuth.getPhoneNumber(""));
    }

    @Test
    public void logoutAndDeleteUser() throws Exception {
        EMAILAuth emailAuth = emailAccount("eve@example.com");
        // logout returns true here, and afterwards no current user is available.
        assertTrue(myAuth.logout());
        assertFalse(myAuth.isCurrentUserAvailable());
        emailAuth.passwordLogin("eve@example.com", "secret1");
        Cad.last();
        // Called while signed in; afterwards the uid is null and the address no longer signs in.
        assertTrue(myAuth.deleteUser());
        assertNull(myAuth.currentUserUid());
        emailAuth.passwordLogin("eve@example.com", "secret1");
        assertEquals("signinFailure(1, 4, no account for eve@example.com)", Cad.last());
    }
}
