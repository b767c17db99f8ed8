package com.ralbenix.Dao;

/**
 * A draw as the /config reply gives it ("kj_info"), kept as JSON in lhspf "kj_info_json". It is
 * the same record as KaiJiang2, so Splash.kj_info holds either.
 */
public class KaiJiang2_8 extends KaiJiang2 {
}
