package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortemex.fread.commonlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /** A guest (no profile saved yet, as on the Me tab after the first start) reads as the empty profile. */
    @Test
    public void aProfileNeverSavedReadsAsTheEmptyOne() {
        UserInfo info = new UserManager().getUserInfo();
        assertNotNull(info);
        assertEquals(0, info.getAuthor());
        assertEquals(0, info.getPartner());
    }

    /** A manager that already holds a logged-in profile still names its user (chapter rows are keyed by it). */
    @Test
    public void aManagerHoldingTheProfileGivesItsUsername() {
        UserInfo info = new UserInfo();
        info.setUsername("reader02");
        info.setPassword("reader456");
        UserManager manager = new UserManager();
        manager.saveUserInfo(info);
        assertEquals("reader02", manager.getUsername());
    }
}
