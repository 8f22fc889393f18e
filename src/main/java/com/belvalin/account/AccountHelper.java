package com.belvalin.account;

import com.belvalin.data.UserAccount;

/** The name the video tab uses for the signed-in user (UserAccount). */
public class AccountHelper extends UserAccount {
}
