/*
 * loadLyric reads a UTF-8 file line by line, turns each leading time tag into a LyricSentence,
 * sorts them by start time and hands the list to the listener. notifyTime is then called with the
 * playback position and reports a sentence index only when it changes. Both share sentences and
 * currentIndex, so loadLyric must run before notifyTime can report anything.
 */
package com.caltefen.dm.utils.lrc;

import com.caltefen.dm.model.LyricSentence;
import com.caltefen.dm.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取 .lrc 歌词文件，按播放时间报告当前句
 */
public class LyricLoadHelper {

	public interface LyricListener {
		void onLyricLoaded(List<LyricSentence> lyricSentences, int index);

		void onLyricSentenceChanged(int indexOfCurSentence);
	}

	/** [mm:ss] 或 [mm:ss.xx] 时间标签 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	private LyricListener lyricListener;
	private List<LyricSentence> sentences = new ArrayList<LyricSentence>();
	private int currentIndex;

	public void setLyricListener(LyricListener listener) {
		lyricListener = listener;
	}

	public void loadLyric(String path) {
		// A new list rather than a cleared one, so a list already given to the listener is left as
		// it was.
		sentences = new ArrayList<LyricSentence>();
		currentIndex = 0;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				parseLine(line);
			}
			reader.close();
		} catch (IOException e) {
			LogUtils.e("LyricLoadHelper", path + " " + e);
		}
		// On a read error, whatever was parsed so far is still sorted and reported, possibly
		// nothing. The order matters because notifyTime stops at the first later sentence.
		Collections.sort(sentences, new Comparator<LyricSentence>() {
			@Override
			public int compare(LyricSentence a, LyricSentence b) {
				return Long.compare(a.getStartTime(), b.getStartTime());
			}
		});
		if (lyricListener != null) {
			lyricListener.onLyricLoaded(sentences, currentIndex);
		}
	}

	/** 一行可以有多个时间标签，它们共用标签后的文字 */
	private void parseLine(String line) {
		Matcher matcher = TIME_TAG.matcher(line);
		List<Long> times = new ArrayList<Long>();
		int end = 0;
		// Only tags that follow each other directly from the start of the line count. In
		// [00:12.50][01:30]Hi both give times, but a tag after the text stops the loop. Tags with
		// letters match nothing and add no sentence.
		while (matcher.find() && matcher.start() == end) {
			String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
			// The fraction is scaled by its digit count, so .5, .50 and .500 all give 500 ms;
			// [01:30] alone gives 90000.
			long millis = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
			times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + millis);
			end = matcher.end();
		}
		String text = line.substring(end).trim();
		for (Long time : times) {
			sentences.add(new LyricSentence(time, text));
		}
	}

	/**
	 * 播放到 millis 毫秒，当前句变化时通知
	 */
	public void notifyTime(long millis) {
		int index = 0;
		// Picks the last sentence starting at or before millis, and stays 0 before the first one.
		// With starts 0, 12500 and 90000 and millis 20000, the index is 1.
		for (int i = 0; i < sentences.size() && sentences.get(i).getStartTime() <= millis; i++) {
			index = i;
		}
		if (!sentences.isEmpty() && index != currentIndex) {
			currentIndex = index;
			if (lyricListener != null) {
				lyricListener.onLyricSentenceChanged(index);
			}
		}
	}
}
