package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivofen.zombie.entity.Weibo;
import com.brivofen.zombie.weibo.api.JsonParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	@Test
	public void countsAnswerIsParsedAndAMalformedOneGivesNull() {
		ArrayList<Weibo> list = JsonParse.ParseWeiboCount(
				"[{\"id\":\"7\",\"reposts\":4,\"comments\":6},{\"id\":\"9\",\"reposts\":0,\"comments\":1}]",
				RuntimeEnvironment.getApplication());
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getId());
		assertEquals(4, list.get(0).getReposts());
		assertEquals(6, list.get(0).getComments());
		assertEquals(1, list.get(1).getComments());
		assertNull(JsonParse.ParseWeiboCount("<html>busy</html>", RuntimeEnvironment.getApplication()));
	}
}
