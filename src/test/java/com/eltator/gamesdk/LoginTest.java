package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends SdkTestCase {

    @Test
    public void loginDialogLogsInAndReportsTheVerifiedUser() {
        startGame();
        login();
        assertTrue(reports(), reports().contains("onLoginResult 10001 tester"));
        assertEquals("tester", TwAPI.getInstance().getAccountName(game));
    }
}
