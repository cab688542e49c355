/*
 * Turns two days of comma-separated step and heart samples into a sleep summary. Both entry points
 * parse and join the two days, fold heart samples six to one and step samples two to one, then
 * locate a sleep span. They derive light, deep and wake heart thresholds from that span and label
 * every point 1 (deep), 2 (light) or 3 (awake) with getValueByHeart. getSleepData finds the span
 * by chaining the about-bedtime, fall-asleep, about-wake-up and wake-up searches, each seeded by
 * the one before. getSleepDataNew instead labels each point through getSleepStatusByHeart, pairs
 * runs of sleep and wake labels into segments, smooths the final labels and grades the night with
 * getSleepQuality. All methods are static and keep no state between calls; windows are inclusive
 * index ranges, and the window helpers return -1 or {-1, -1} when a window leaves the array, which
 * the callers' thresholds then reject.
 */
package com.elbevik.android4g2.util;

import android.content.Context;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.SleepData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SleepAlgorithmUtils {

    /**
     * 获取指定区间内的平均心率（只按不为0的点计数），区间越界时返回-1
     */
    public static float getAvgHeartInSection(int[] HeartRateStr, int startTime, int endTime) {
        float avg = -1;
        // The range is inclusive and checked at both ends, so a window that starts before 0 or
        // ends at or past the array length yields -1; callers compare this with positive
        // thresholds, so such a window simply fails their test.
        if (startTime >= 0 && endTime < HeartRateStr.length) {
            int sum = 0;
            int count = 0;
            for (int i = startTime; i <= endTime; i++) {
                int heart = HeartRateStr[i];
                if (heart > 0) {
                    count++;
                }
                // Zeros add nothing to the sum while only positive points raise the count, so gaps
                // are skipped rather than pulling the mean down: {70, 0, 80} gives 150 / 2 = 75.
                sum += heart;
            }
            // With no positive point the divisor becomes 1 and the result is the raw sum, 0 for an
            // all-zero window, instead of a division by zero.
            if (count == 0) {
                count = 1;
            }

            avg = 1.0f * sum / count * 1.0f;
        }

        return avg;
    }

    /**
     * Starts in the middle of the array and moves in blocks of 30 slots. If the middle slot has
     * steps it moves later while the next 30 slots hold at least 100 steps, then adds 60. If it is
     * still it moves earlier while the previous 30 hold at least 100, then subtracts 60. The result is
     * not clamped to the array. Example: length 1440 starts at 719; 719..748 holds 150, so it
     * moves to 749; 749..778 holds 40, so it returns 809.
     */
    public static int getUserStartSleepAboutTime(int[] stepStr, int[] heartRateStr) {
        int xIndex = stepStr.length / 2 - 1;
        // The direction is fixed by this single read: curStep is not updated inside the loop, so
        // the walk keeps going the same way even after it passes still or active slots.
        int curStep = stepStr[xIndex];
        // The only exits are the two breaks; the walk still ends at the array edges because
        // getStepCount returns -1 for a window that leaves the array, and -1 is below 100.
        while (true) {
            if (curStep > 0) {
                //如果往后的这一个小时步数不少于100，那么要推迟1个小时
                if (getStepCount(stepStr, xIndex, xIndex + 29) >= 100) {
                    xIndex += 30;
                } else {
                    xIndex += 60;
                    break;
                }
            } else {
                //如果往前的这一个小时步数不少于100，那么要提前1个小时
                if (getStepCount(stepStr, xIndex - 29, xIndex) >= 100) {
                    xIndex -= 30;
                } else {
                    xIndex -= 60;
                    break;
                }
            }
        }
        System.out.println("模糊入睡时间  xIndex = " + xIndex);
        return xIndex;
    }

    /**
     * Walks forward from the fall-asleep index in blocks of 30 and stops after the first block
     * whose step total exceeds 100, returning the index just past that block. Example: from 800,
     * block 800..829 holds 20 and 830..859 holds 150, so it returns 860. A block of exactly 100
     * steps still counts as still.
     */
    public static int getUserWakeUpAboutTime(int[] stepStr, int[] heartRateStr, int userStartSleepTime) {
        int xIndex = userStartSleepTime;
        int anHourStepCount;
        //一直往后找，直到某一个小时的步数大于100
        do {
            anHourStepCount = getStepCount(stepStr, xIndex, xIndex + 29);
            xIndex += 30;
        } while (anHourStepCount >= 0 && anHourStepCount <= 100);
        // A negative total means the block ran off the array, or the start itself was negative as
        // when the fall-asleep search returned -1, so the last index is returned instead.
        if (anHourStepCount < 0) {
            xIndex = stepStr.length - 1;
        }
        System.out.println("模糊睡醒时间  xIndex = " + xIndex);
        return xIndex;
    }

    /**
     * Refines a bedtime around the middle of the array with a score: one point for each zero-step
     * slot among the four before, the five after and the slot itself, ten at most. The first pass
     * moves earlier one slot at a time while the slot has at most 30 steps, a non-zero heart rate
     * and a score of at least 8. The second pass moves later from there to the first slot that
     * passes both the step/heart test and the score. flag is never cleared, so only the breaks end
     * the loops.
     */
    public static int getUserStartSleepTime(int[] stepStr, int[] heartRateStr) {
        // M is the size of each move and N the number of slots read after the current one; before
        // it only four are read because of the i <= 4 test.
        int M = 1, N = 5;

        int index = stepStr.length / 2 - 1;
        int x = stepStr[index];
        int y = heartRateStr[index];
        boolean flag = true;
        while (flag) {
            System.out.println("1 -------  xIndex =  " + index);
            if (index < stepStr.length && index >= 0) {
                int curStep = stepStr[index];
                int curHeart = heartRateStr[index];

                //步数必须不大于30，此点心率必须不为0
                if (curStep > 30
                        || curHeart == 0) {
                    break;
                }

                int sum = 0;
                for (int i = 1; i <= N; i++) {
                    if (i <= 4) {
                        if (stepStr[index - i] == 0) {
                            sum++;
                        }
                    }

                    if (stepStr[index + i] == 0) {
                        sum++;
                    }
                }

                if (curStep == 0) {
                    sum++;
                }

                // Example: with the current slot still and seven of the nine neighbours at zero
                // steps the score is 8, so the walk continues one slot earlier; with only six
                // still neighbours it stops here.
                if (sum >= 8) {
                    index -= M;
                } else {
                    break;
                }
            } else {
                break;
            }
        }


        while (flag) {
            System.out.println("2  -----------  xIndex =  " + index);
            // This pass tests index + N against the length because the score reads five slots
            // ahead of index.
            if (index + N < stepStr.length && index >= 0) {
                int curStep = stepStr[index];
                int curHeart = heartRateStr[index];

                //步数必须不大于30
                //此点心率必须不为0
                if (curStep > 30
                        || curHeart == 0) {
                    // Slots that fail the step or heart test are skipped here instead of ending
                    // the search as they do in the first pass.
                    index += M;
                    continue;
                }

                int sum = 0;
                for (int i = 1; i <= N; i++) {

                    if (i <= 4) {
                        if (stepStr[index - i] == 0) {
                            sum++;
                        }
                    }
                    if (stepStr[index + i] == 0) {
                        sum++;
                    }
                }

                if (curStep != 0) {
                } else {
                    sum++;
                }

                if (sum >= 8) {
                    System.out.println("找到符合条件的  xIndex = " + index);
                    break;
                } else {
                    index += M;
                }
            } else {
                break;
            }
        }

        System.out.println("xIndex = " + index
                + ", stepStr[index] = " + stepStr[index]
                + ", heartRateStr[index] = " + heartRateStr[index]
                + ", x= " + x + ", y = " + y
        );
        return index;
    }

    /**
     * 获取起床时间
     */
    public static int getWakeUpTime(int sleepTime, int[] stepTwoMinArr, int[] HeartRateStr, int userAge) {
        int index = sleepTime;
        int NEXT_SECTION_COUNT = 5;
        int MaxHeart;
        // The threshold g is 40% of 220 minus the age: for age 30, 190 × 0.4 = 76.
        MaxHeart = 220 - userAge;
        float g = MaxHeart * 0.4f;

        List<Integer> userSleepTimeList = new ArrayList<>(5);
        int sectionCount = NEXT_SECTION_COUNT;

        // Moving forward from sleepTime, an index matches when its mean heart over
        // index−5..index+5 is at least g, its slope over the 12 points from index−5 is above 3 and
        // the 30 points index−14..index+15 hold more than 100 steps. Five matches in a row end the
        // search; any miss clears the list and restarts the count.
        while (sectionCount > 0) {
            float b = getAvgHeartInSection(HeartRateStr, index - 5, index + 5);
            float d = getSlopeInSection(HeartRateStr, index - 5, index + 6);
            System.out.println("b = " + b + ", d = " + d + ",g = " + g + ", userSleepTime = " + index);
            //前后一个小时的步数
            int c = getStepCount(stepTwoMinArr, index - 14, index + 15);

            if (b >= g && d > 3f && c > 100) {//获取醒来时间条件，当心率b不小于g && d值大于3 && 步数大于100
                userSleepTimeList.add(index);
                sectionCount--;
                index++;
            } else {
                userSleepTimeList.clear();
                sectionCount = NEXT_SECTION_COUNT;
                index++;
                // Only the miss branch checks the end: near the end every window leaves the array,
                // the helpers return -1, the test fails and index climbs here until it reaches the
                // length.
                if (index >= HeartRateStr.length) {
                    break;
                }
            }
        }
        // The list holds the run in increasing order, so element 0 is its earliest index; without
        // a run the search falls back to getWakeTime2 starting from the same sleepTime.
        if (userSleepTimeList.size() > 0) {
            System.out.println("wakeTimeList = " + userSleepTimeList + ", userSleepTime = " + index);
            return userSleepTimeList.get(0);
        } else {
            System.out.println("没有找到符合的区间");
            return getWakeTime2(sleepTime, stepTwoMinArr, HeartRateStr);
        }
    }


    /**
     * 获取起床时间，从大概的醒来时间往前查找
     */
    public static int getUserWakeUpTime(int userAboutWakeUpTime, int[] stepTwoMinArr, int[] HeartRateStr, int userAge) {
        // When the start is 720 or later, the loop condition stops the backward walk before index
        // drops below 720, so the result never precedes 720 in that case; from an earlier start
        // the walk may go down to 0.
        boolean isSubjectToCompulsion = userAboutWakeUpTime >= 720; //是否受强制影响，
        int index = userAboutWakeUpTime;

        int NEXT_SECTION_COUNT = 5;
        int MaxHeart;
        MaxHeart = 220 - userAge;
        float g2 = MaxHeart * 0.4f;
        List<Integer> userSleepTimeList = new ArrayList<>(5);
        int sectionCount = NEXT_SECTION_COUNT;

        while (sectionCount > 0 && !(isSubjectToCompulsion && (index - 720) < 0)) {
            float b = getAvgHeartInSection(HeartRateStr, index - 5, index + 5);
            float d2 = getSlopeInSection(HeartRateStr, index - 5, index + 6);

            //获取醒来时间条件，当心率b不小于g2 && d2值大于3
            boolean isH = b >= g2 && d2 > 3f ;
            // The current heart rate is read for the log line, so index has to lie inside the
            // array at this point.
            int curHeart = HeartRateStr[index];
            System.out.println("isMatch = " + isH
                    + " , b = " + b + ", d = " + d2 + ",g = " + g2
                    + ", index = " + index
                    + ", curHeart = " + curHeart);
            if (isH) {
                userSleepTimeList.add(index);
                sectionCount--;
                index--;
            } else {
                userSleepTimeList.clear();
                sectionCount = NEXT_SECTION_COUNT;
                index--;
                if (index < 0) {
                    break;
                }
            }
        }
        // Because the walk runs backwards, element 0 is the latest index of the five-point run:
        // matches at 900, 899, 898, 897 and 896 return 900.
        if (userSleepTimeList.size() > 0) {
            System.out.println("wakeTimeList = " + userSleepTimeList + ", 睡醒时间 = " + userSleepTimeList.get(0));
            return userSleepTimeList.get(0);
        } else {
            System.out.println("没有找到符合的区间");
            return getWakeTime2(userAboutWakeUpTime, stepTwoMinArr, HeartRateStr);
        }
    }

    /**
     * Sums the inclusive window, or returns -1 when it starts before 0 or ends at or past the
     * length; -1 fails every step threshold used by the callers, and getUserWakeUpAboutTime reads
     * it as having reached the end.
     */
    private static int getStepCount(int[] stepTwoMinArr, int start, int end) {
        int sum = -1;
        if (start >= 0 && end < stepTwoMinArr.length) {
            sum = 0;
            for (int i = start; i <= end; i++) {
                sum += stepTwoMinArr[i];
            }
        }
        return sum;
    }

    /*
     * 有的人只是坐着看手机，并不动也不睡觉
     *
     * 所以通过以上方法获取不到正确的睡醒时间，
     *
     * 需要从该点开始往前查找，直到发现符合条件的点，就是睡醒时间
     * */
    public static int getWakeTime2(int sleepTime, int[] stepTwoMinArr, int[] HeartRateStr) {
        // sleepTime is read as an index on the first pass, so it must lie inside HeartRateStr.
        int index = sleepTime;
        int userSleepTimeFinal;

        int NEXT_SECTION_COUNT = 5;
        List<Integer> userSleepTimeList = new ArrayList<>(5);
        int sectionCount = NEXT_SECTION_COUNT;

        // Any miss clears the collected run and restarts the count of five; only a miss checks
        // whether index dropped below 0.
        while (sectionCount > 0) {
            //此点心率须为0，且前后一个小时的步数大于100
            int heart = HeartRateStr[index];
            int step = getStepCount(stepTwoMinArr, index - 14, index + 15);

            if (heart != 0 || step <= 100) {
                userSleepTimeList.clear();
                sectionCount = NEXT_SECTION_COUNT;
                index--;
                if (index < 0) {
                    //防止下标越界
                    break;
                }
                continue;
            }

            userSleepTimeList.add(index);
            sectionCount--;
            index--;
        }

        int wakeUpTime = -1;
        if (userSleepTimeList.size() > 0) {
            // Element 0 is the highest index of the run because the walk goes backward; the scan
            // below then moves further back to the nearest earlier point that does have a heart
            // rate, and that point is returned.
            userSleepTimeFinal = userSleepTimeList.get(0);
            //往前找到第一个心率不为0的点
            wakeUpTime = userSleepTimeFinal - 1;
            // If every earlier point is 0 the loop runs off the front and wakeUpTime ends at -1,
            // the same value as the no-run case. Example: a run starting at 900 with 899 and 898
            // also at 0 and 897 at 64 returns 897.
            while (wakeUpTime >= 0) {
                if (HeartRateStr[wakeUpTime] != 0) {
                    break;
                }
                wakeUpTime--;
            }

            System.out.println("wakeTimeList = " + userSleepTimeList
                    + ", userSleepTime = " + index
                    + ", 睡醒时间 wakeUpTime = " + wakeUpTime);
            return wakeUpTime;
        } else {
            System.out.println("没有找到符合的区间");
            return -1;
        }
    }


    /**
     * 获取入睡时间
     */
    public static int getFallASleepTime(int[] stepStr, int[] HeartRateStr,
                                        int userStartSleepTime, int userAge) {
        long start = System.currentTimeMillis();
        int index = userStartSleepTime;

        int NEXT_SECTION_COUNT = 5;
        int MaxHeart;
        MaxHeart = 220 - userAge;

        // Same 40% rule as the wake-up searches: age 30 gives g = 76.
        float g = MaxHeart * 0.4f;
        List<Integer> userSleepTimeList = new ArrayList<>(5);
        int sectionCount = NEXT_SECTION_COUNT;
        float b = 0, d = 0;
        while (sectionCount > 0) {
            // The section is {index−5, index+5} only when those 11 points all have a heart rate;
            // otherwise it is {-1, -1}, and the helpers below then return -1.
            int[] section = getContinueNSection(HeartRateStr, index, 11);
            // b and d are printed in the final log line; the test below computes its own values
            // from the same section.
            b = getAvgHeartInSection(HeartRateStr, section[0], section[1]);
            d = getSlopeInSection(HeartRateStr, section[0], section[1] + 1);
            //需要有连续不为0的心率区间，此点步数为0
            if (section[0] > 0 && section[1] > 0
                    && AllZero(stepStr, index, index)
                    && getAvgHeartInSection(HeartRateStr, section[0], section[1]) <= g
                    && getSlopeInSection(HeartRateStr, section[0], section[1] + 1) < 5f) {
                userSleepTimeList.add(index);
                sectionCount--;
                index++;
            } else {
                sectionCount = NEXT_SECTION_COUNT;
                userSleepTimeList.clear();
                index++;
                if (index >= HeartRateStr.length) {
                    break;
                }
            }
        }
        long end = System.currentTimeMillis();
        long useTime = end - start;
        if (userSleepTimeList.size() > 0) {
            System.out.println("startTiemList = " + userSleepTimeList +
                    ", useTime = " + useTime
                    + ", userStartSleepTime = " + index + ",b = " + b + ", d = " + d);
            return userSleepTimeList.get(0);
        } else {
            System.out.println("没有找到符合的区间, useTime = " + useTime);
            return -1;
        }
    }

    /**
     * 获取指定区间内相邻心率差值的平均值（按11计），区间越界时返回-1
     */
    public static float getSlopeInSection(int[] heartRateStr, int startTime, int endTime) {
        float avg = -1;
        if (startTime >= 0 && endTime < heartRateStr.length) {
            int sum = 0;
            // The loop adds |a[i] − a[i+1]| for each neighbour pair from startTime to endTime,
            // giving endTime − startTime differences, and the sum is always divided by 11; the
            // callers in this class pass endTime = startTime + 11 so there are exactly 11 pairs.
            // Example: 12 points whose neighbour gaps add up to 33 give 3.0.
            for (int i = startTime; i <= endTime; i++) {
                if (i < endTime) {
                    int subS = Math.abs(heartRateStr[i] - heartRateStr[i + 1]);
                    sum += subS;
                }
            }

            avg = 1.0f * sum / 11.0f;
        }

        return avg;
    }

    /**
     * Reports whether the n points starting at startTime−5 all have a heart rate: the scan starts
     * there and returns at the first all-nonzero window, but a window found later than startTime−5
     * is turned into {-1, -1}. When the first window has a gap the scan still runs on until some
     * complete window or the end. Windows starting below 0 fail in AllNotZero, so startTime below
     * 5 always yields {-1, -1}.
     */
    public static int[] getContinueNSection(int[] HeartRateStr, int startTime, int n) {
        int size = n;
        int len = HeartRateStr.length;
        int[] result;
        for (int i = startTime - 5, end = len - 1; i < len; i++) {
            int start = i;
            int real_end = start + size - 1;
            if (real_end >= len) {
                break;
            }

            if (AllNotZero(HeartRateStr, start, real_end)) {
                result = new int[]{start, real_end};

                //第一个连续不为0的区间必须从 startTime - 5 开始
                if (start != startTime - 5) {
                    result = new int[]{-1, -1};
                    return result;
                }

                System.out.println("userStartSleepTime = " + startTime + ", start = " + result[0] + ", end = " + result[1]);
                return result;
            }
        }
        return new int[]{-1, -1};
    }

    /**
     * Returns the first window of n points at or after startTime in which every entry equals
     * value; getSleepDataNew uses it to find runs of five sleep (1) or awake (2) labels. Returns
     * {-1, -1} when no such window fits before the end.
     */
    public static int[] getContinueNSection(int[] HeartRateStr, int startTime, int n, int value) {
        int size = n;
        int len = HeartRateStr.length;
        int[] result;
        for (int i = startTime, end = len - 1; i < len; i++) {
            int start = i;
            int real_end = start + size - 1;
            if (real_end >= len) {
                break;
            }

            if (matchAllValue(HeartRateStr, start, real_end, value)) {
                result = new int[]{start, real_end};
                return result;
            }
        }
        return new int[]{-1, -1};
    }

    /**
     * A negative start fails at once; end is not checked, so callers keep it below the length.
     */
    private static boolean matchAllValue(int[] num, int inx, int end, int value) {
        if (inx < 0) {
            return false;
        }

        for (int i = inx; i <= end; i++) {
            if (num[i] != value) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike AllZero, a window reaching before index 0 counts as not all nonzero.
     */
    private static boolean AllNotZero(int[] stepStr, int inx, int end) {
        if (inx < 0) {
            return false;
        }

        for (int i = inx; i <= end; i++) {
            if (stepStr[i] == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * A negative start is moved to 0, so a window hanging off the front is judged on its in-range
     * part only; an end below the start leaves nothing to check and yields true.
     */
    private static boolean AllZero(int[] step, int inx, int end) {
        if (inx < 0) {
            inx = 0;
        }

        for (int i = inx; i <= end; i++) {
            if (step[i] != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取浅睡率的心率值
     *
     * @param start
     * @param end
     * @return
     */
    public static float getLightSleepHeartRate(int[] hr, int start, int end) {
        // The copy keeps the caller's array in its original order; only the copy's range is sorted
        // and zeroed.
        int[] a = Arrays.copyOf(hr, hr.length);
        int n = 1, m = 1, j = end, i = start;
        int min = -1, max = -1;
        System.out.println("原串");
        System.out.println();
        System.out.println("排序后");
        //使hr[start,end]有序，再从两端去掉最小和最大的各6个值（与其相同的值一并去掉）
        Arrays.sort(a, start, end + 1);
        // i climbs and j falls across the whole range in the same pass; zeros are skipped, each
        // new distinct value counts toward the limit of six, and after six are taken further
        // copies of the last one are still removed because the equality test runs before the limit
        // test. Example: the 21 values 50..70 lose 50..55 and 65..70, leaving 56..64 with mean 60.
        for (i = start, j = end; i <= end; i++, j--) {
            if (min < 0) {
                if (a[i] != 0 && n <= 6) {
                    min = a[i];
                    a[i] = 0;
                    n++;
                }
            } else {
                if (min == a[i]) {
                    a[i] = 0;
                } else {
                    if (a[i] != 0 && n <= 6) {
                        min = a[i];
                        a[i] = 0;
                        n++;
                    }
                }
            }

            if (max < 0) {
                if (a[j] != 0 && m <= 6) {
                    max = a[j];
                    a[j] = 0;
                    m++;
                }
            } else {
                if (max == a[j]) {
                    a[j] = 0;
                } else {
                    if (a[j] != 0 && m <= 6) {
                        max = a[j];
                        a[j] = 0;
                        m++;
                    }
                }
            }
        }

        System.out.println();
        int sum = 0;
        int count = 0;
        System.out.println("过滤后");
        // The mean counts only positive values, so trimmed points and missing readings are both
        // left out; with none left the result is 0.
        for (i = start; i <= end; i++) {
            int heart = a[i];
            if (heart > 0) {
                count++;
            }
            sum += heart;
        }

        if (count == 0) {
            count = 1;
        }

        float lightSleepHeart = 1.0f * sum / count * 1.0f;
        System.out.println();
        System.out.print("lightSleepHeart = " + lightSleepHeart);
        return lightSleepHeart;
    }


    /**
     * 获取深睡率的心率值
     *
     * @param hr
     * @param start
     * @param end
     * @return
     */
    public static float getDeepSleepHeartRateFromIndex(int[] hr, int start, int end) {
        // a is the caller's array itself, so the sort and the zeroing below change hr in place,
        // unlike the light-sleep version which works on a copy.
        int[] a = hr;
        int n = 1, i = start;
        int min = -1;
        System.out.println("深睡排序前");
        for (i = start; i <= end; i++) {
            System.out.print("{ i = " + i + ", va = " + a[i] + " } , ");
        }
        System.out.println();
        System.out.println("深睡排序后");
        //使hr[start,end]有序，再去掉最小的5个值（与其相同的值一并去掉）
        Arrays.sort(a, start, end + 1);
        for (i = start; i <= end; i++) {
            System.out.print("{ i = " + i + ", va = " + a[i] + " } , ");
        }
        // Same trimming rule as the low end of getLightSleepHeartRate, but with a limit of five
        // distinct lowest nonzero values, each removed with its copies, and nothing cut from the
        // top.
        for (i = start; i <= end; i++) {
            if (min < 0) {
                if (a[i] != 0 && n <= 5) {
                    min = a[i];
                    a[i] = 0;
                    n++;
                }
            } else {
                if (min == a[i]) {
                    a[i] = 0;
                } else {
                    if (a[i] != 0 && n <= 5) {
                        min = a[i];
                        a[i] = 0;
                        n++;
                    }
                }
            }
        }

        System.out.println();
        int sum = 0;
        int count = 0;
        System.out.println("深睡过滤后");
        for (i = start; i <= end; i++) {
            System.out.print("{ i = " + i + ", va = " + a[i] + " } , ");
            int heart = a[i];
            if (heart > 0) {
                count++;
            }
            sum += heart;
        }

        if (count == 0) {
            count = 1;
        }

        float deepSleepHeart = 1.0f * sum / count * 1.0f;
        System.out.println();
        System.out.print("deepSleepHeart = " + deepSleepHeart);
        return deepSleepHeart;
    }

    /**
     * 获取深睡率的心率值
     *
     * @param hr
     * @param start
     * @param end
     * @param lightSleepHeart
     * @return
     */
    public static float getDeepSleepHeartRate(int[] hr, int start, int end, float lightSleepHeart) {
        int[] a = Arrays.copyOf(hr, hr.length);
        System.out.println();
        //过滤掉大于浅睡率的心率值
        for (int i = start; i <= end; i++) {
            // Points equal to lightSleepHeart stay; only values strictly above it are dropped.
            if (a[i] > lightSleepHeart) {
                a[i] = 0;
            }
        }

        System.out.println();
        //去掉前5个不小于40且小于浅睡率的心率值（相同的值一并去掉）
        for (int j = 1; j <= 5; j++) {
            // Each round takes the first value by position, not the smallest, in [40,
            // lightSleepHeart) and zeroes every copy of it. If no such value is left, findValue
            // stays 0 and the clearing pass only rewrites zeros. Example: light 60 and the range
            // 58, 55, 58, 52, 50, 49, 47, 45 loses 58, 55, 52, 50 and 49, leaving 47 and 45 with
            // mean 46.
            int findValue = 0;
            for (int x = start; x <= end; x++) {
                int heart = a[x];
                if (heart >= 40 && heart < lightSleepHeart) {
                    System.out.println();
                    System.out.println("找到第" + j + "个小于浅睡眠心率值的心率 index = " + x + ", heart = " + heart);
                    findValue = heart;
                    break;
                }
            }

            for (int i = start; i <= end; i++) {
                int v = a[i];
                if (findValue == v) {
                    a[i] = 0;
                }
            }
        }

        System.out.println();
        int sum = 0;
        int count = 0;
        // Positive values under 40 were never targeted by the rounds and still count in this mean.
        for (int i = start; i <= end; i++) {
            int heart = a[i];
            if (heart > 0) {
                count++;
            }
            sum += heart;
        }

        if (count == 0) {
            count = 1;
        }

        float deepSleepHeart = 1.0f * sum / count * 1.0f;
        System.out.println();
        System.out.print("deepSleepHeart = " + deepSleepHeart);
        return deepSleepHeart;
    }

    /**
     * 获取觉醒率的心率值
     *
     * @param hr
     * @param lightSleepHeart
     * @param start
     * @param end
     * @return
     */
    public static float getWakeUpHeartRate(int[] hr, float lightSleepHeart, int start, int end) {
        // The first point strictly above lightSleepHeart marks the start; the result is the mean
        // of the six points from there via getAvgHeartInSection, which gives -1 when those six run
        // past the array. No such point also gives -1, and getValueByHeart then finds no
        // light-sleep point at all.
        int index = -1;
        for (int i = start; i <= end; i++) {
            int heart = hr[i];
            if (heart > lightSleepHeart) {
                index = i;
                System.out.println("");
                System.out.println("找到第一个大于浅睡眠心率值的心率 index = " + index + ", heart = " + hr[index]);
                break;
            }
        }
        float wakeUpHeartRate = -1;
        if (index >= 0 && index <= end) {
            wakeUpHeartRate = getAvgHeartInSection(hr, index, index + 5);

            System.out.println();
            System.out.print("觉醒心率值： wakeUpHeartRate = " + wakeUpHeartRate);
        } else {
            System.out.println("");
            System.out.println("没有找到觉醒心率值：");
        }

        return wakeUpHeartRate;
    }

    public static SleepData getSleepDataNew(int userAge, String yesterdayStep, String todayStep,
                                            String yesterdayHeart, String todayHeart) {
        long startTime = System.currentTimeMillis();
        // Every comma-separated piece must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        String[] ysStepSplit = yesterdayStep.split(",");
        String[] tsStepSplit = todayStep.split(",");

        String[] ysHeartSplit = yesterdayHeart.split(",");
        String[] tsHeartSplit = todayHeart.split(",");
        int[] step = new int[ysStepSplit.length + tsStepSplit.length];
        int[] heart = new int[ysHeartSplit.length + tsHeartSplit.length];

        // Today's values are written at offset todayLength and read with yesterday's index, so
        // both days are expected to carry the same number of entries; steps are copied only while
        // i is also inside yesterday's step count.
        for (int i = 0; i < ysHeartSplit.length; i++) {
            if (i < ysStepSplit.length) {
                step[i] = Integer.parseInt(ysStepSplit[i]);
                step[tsStepSplit.length + i] = Integer.parseInt(tsStepSplit[i]);
            }
            heart[i] = Integer.parseInt(ysHeartSplit[i]);
            heart[tsHeartSplit.length + i] = Integer.parseInt(tsHeartSplit[i]);
        }

        //心率每6个点取一个点
        int[] heartTwoMinArr = new int[heart.length / 6];
        //步数每2个点合并为一个点
        int[] stepTwoMinArr = new int[step.length / 2];
        int count = 0;
        int sum = 0;

        System.out.println("");
        System.out.println("");
        System.out.println("heartTwoMinArr:");
        // Each output point consumes six raw samples and reads up to i + 5; the j bound keeps that
        // inside the array and drops a tail shorter than six.
        for (int i = 0, j = 0; i < heart.length && j < heartTwoMinArr.length; i += 6, j++) {

            if (heart[i] > 0) {
                count += 1;
            }
            if (heart[i + 1] > 0) {
                count++;
            }
            if (heart[i + 2] > 0) {
                count++;
            }
            if (heart[i + 3] > 0) {
                count++;
            }
            if (heart[i + 4] > 0) {
                count++;
            }
            if (heart[i + 5] > 0) {
                count++;
            }

            sum = heart[i] + heart[i + 1] + heart[i + 2] + heart[i + 3] + heart[i + 4] + heart[i + 5];
            //取中间点的心率值，小于40就认为没有测到，记为0
            heartTwoMinArr[j] = heart[i + 2] < 40 ? 0 : heart[i + 2];
            count = 0;//count重置为0.
        }

        System.out.println("");
        System.out.println("");
        System.out.println("stepTwoMinArr:");
        // Each point is the sum of two raw step samples: 3 and 9 give 12.
        for (int i = 0, j = 0; i < step.length && j < stepTwoMinArr.length; i += 2, j++) {
            stepTwoMinArr[j] = step[i] + step[i + 1];
        }
        System.out.println("");
        int[] values = new int[heartTwoMinArr.length];

        // The last five points are never labelled and stay 0, because the labeller reads five
        // points ahead.
        for (int i = 0; i < heartTwoMinArr.length - 5; i++) {

            //当前点的心率值
            int curHeart = heartTwoMinArr[i];
            int curStep = stepTwoMinArr[i];

            //根据当前点前后的心率判断睡眠状态
            int sleepStatus = getSleepStatusByHeart(heartTwoMinArr, curHeart,
                    curStep, i, userAge);

            values[i] = sleepStatus;
        }

        boolean findStartSleepTime = false;
        boolean findWakeUpTime = false;
        //用户入睡的时间
        int startSleepTime = 0;
        //2的意思是醒来
        int awakeValue = 2;
        int wakeUpTime;
        List<String> sleepTimeStr = new ArrayList<>();
        // For each i, the first run of five sleep labels at or after i opens a segment and i jumps
        // to its start; a run starting at index 0 is ignored by the > 0 tests. The first run of
        // five awake labels from there closes it. A close whose run starts at or below 360 cancels
        // the open segment and the search for a sleep run resumes at i + 1; otherwise the segment
        // is stored as "start_wake" and scanning resumes just after the wake run's start.
        for (int i = 0; i < values.length; i++) {
            int[] startSplitSection = getContinueNSection(values, i, 5, 1);
            if (!findStartSleepTime) {
                //第一次找到连续五个点为1的，则是用户的入睡时间
                if (startSplitSection[0] > 0) {
                    startSleepTime = startSplitSection[0];
                    findStartSleepTime = true;
                    System.out.println();
                    i = startSplitSection[0];
                }
            }

            if (findStartSleepTime) {
                //找到醒来的时间
                int[] wakeSection = getContinueNSection(values, i, 5, 2);
                if (!findWakeUpTime) {

                    if (wakeSection[0] > 0) {
                        //醒来的点须在360之后，否则重新查找入睡时间
                        findStartSleepTime = wakeSection[0] > 360;
                        findWakeUpTime = findStartSleepTime;

                        if (findWakeUpTime) {
                            wakeUpTime = wakeSection[0];
                            System.out.println();
                            System.out.println("wakeSection  start = " + wakeSection[0]
                                    + ", end = " + wakeSection[1]
                                    + ", value = " + awakeValue
                                    + ", wakeUpTime = " + wakeUpTime);

                            String sleepTimeStrSection = startSleepTime + "_" + wakeUpTime;
                            sleepTimeStr.add(sleepTimeStrSection);

                            findStartSleepTime = false;
                            findWakeUpTime = false;

                            i = wakeUpTime;
                        }
                    }
                }
            }
        }

        if (sleepTimeStr.size() <= 0) {
            return null;
        } else {
            boolean isOneHour;
            for (Iterator<String> iter = sleepTimeStr.iterator(); iter.hasNext(); ) {
                String timeSection = iter.next();
                String start = timeSection.split("_")[0];
                String end = timeSection.split("_")[1];
                //时长不足30个点，或结束点在720之前的区间去掉
                isOneHour = Integer.parseInt(end) - Integer.parseInt(start) < 30;
                // Example: "100_400" is dropped for ending before 720, "700_725" for spanning only
                // 25 points, while "650_900" is kept.
                if (Integer.parseInt(end) >= 720 && !isOneHour) {
                    //正常睡眠，保留
                } else {
                    iter.remove();
                }
            }
        }

        if (sleepTimeStr.size() <= 0) {
            return null;
        }

        System.out.println("\ntimeList = " + sleepTimeStr + "\n");
        //得到整段时间范围
        startSleepTime = Integer.parseInt(sleepTimeStr.get(0).split("_")[0]) + 1;
        wakeUpTime = Integer.parseInt(sleepTimeStr.get(sleepTimeStr.size() - 1).split("_")[1]) - 1;
        if (startSleepTime >= wakeUpTime) {
            return null;
        }

        //浅睡率
        float lightSleepHeart = getLightSleepHeartRate(heartTwoMinArr, startSleepTime, wakeUpTime);
        //深睡率
        float deepSleepHeart = getDeepSleepHeartRate(heartTwoMinArr, startSleepTime, wakeUpTime, lightSleepHeart);
        float wakeUpHeart = getWakeUpHeartRate(heartTwoMinArr, lightSleepHeart, startSleepTime, wakeUpTime);

        int totalSleepTime = 0;    //总睡眠时长
        int totalLightSleepTime = 0;//浅睡
        int totalDeepSleepTime = 0;//深睡
        int totalWakeUpTime = 0;//觉醒
        SleepData sleepData = new SleepData();
        sleepData.setUserStartSleepTime(startSleepTime);
        sleepData.setUserWakeUpTime(wakeUpTime);

        sleepData.setLightSleepHeart(lightSleepHeart);
        sleepData.setDeepSleepHeartRate(deepSleepHeart);
        sleepData.setWakeUpHeartRate(wakeUpHeart);

        StringBuilder valueSb = new StringBuilder();
        StringBuilder smoothedValueSb;
        int n;
        int first;
        int second;
        int thrid;
        int fourth;
        int status;
        // firstDeepSleepTime starts at the span end, so a night without deep points reports the
        // whole span as time to deep sleep.
        int firstDeepSleepTime = wakeUpTime;
        boolean getFirstDeepSleepTmie = false;
        List<Integer> valueList = new ArrayList<>();
        for (int i = startSleepTime; i <= wakeUpTime; i++) {
            //当前点的心率值
            int curHeart = heartTwoMinArr[i];
            //当前值
            status = values[i];

            // totalSleepTime counts every point of the span, awake points included, and is the
            // divisor for the quality percentages.
            totalSleepTime++;
            int sleepValue = getValueByHeart(curHeart, lightSleepHeart, deepSleepHeart, wakeUpHeart);
            valueList.add(sleepValue);
            switch (sleepValue) {
                case 1://深睡
                    if (!getFirstDeepSleepTmie) {
                        firstDeepSleepTime = i;
                        getFirstDeepSleepTmie = true;
                    }
                    totalDeepSleepTime++;
                    break;
                case 2://浅睡
                    totalLightSleepTime++;
                    break;
                case 3://觉醒
                    totalWakeUpTime++;
                    break;
            }

            if (i > startSleepTime) {
                valueSb.append("," + sleepValue);
            } else {
                valueSb.append(sleepValue);
            }
        }

        //平滑处理：与前一个值不同的孤立值改为前一个值
        for (n = 1; n < valueList.size() - 2; n++) {
            first = valueList.get(n - 1);
            second = valueList.get(n);
            thrid = valueList.get(n + 1);
            fourth = valueList.get(n + 2);

            // valueList changes in place, so a corrected value becomes first for the next
            // position; the first entry and the last two are never changed. Example: 2, 1, 2, 2
            // turns the 1 into 2 because the next value equals the one before it, and 2, 3, 1, 1
            // turns the 3 into 2 because it jumps by 2 to its successor.
            if (second != first) {
                if (thrid == first || fourth == first || Math.abs(thrid - second) == 2 || Math.abs(fourth - second) == 2) {
                    valueList.set(n, first);
                }
            }
        }
        smoothedValueSb = new StringBuilder();


        for (n = 0; n < valueList.size(); n++) {
            int v = valueList.get(n);
            if (n > 0) {
                smoothedValueSb.append("," + v);
            } else {
                smoothedValueSb.append(v);
            }
        }

        // fallDeepSleepTime is measured in points from the span start; getSleepQuality doubles it
        // before comparing with 20.
        status = getSleepQuality(totalSleepTime, totalDeepSleepTime, firstDeepSleepTime
                - startSleepTime, totalWakeUpTime);

        sleepData.setUserSleepTotalTime(totalSleepTime);
        sleepData.setTimeIndex(startSleepTime);//下标
        // The stored label string is the smoothed one, and TimeIndex is the index of its first
        // entry.
        sleepData.setValueIndex(smoothedValueSb.toString());//值
        sleepData.setLightSleepTime(totalLightSleepTime);//浅睡总时长
        sleepData.setDeepSleepTime(totalDeepSleepTime);//深睡总时长
        sleepData.setWakeUpTime(totalWakeUpTime);//醒来总时长
        sleepData.setSleepStatus(status);

        long endTime = System.currentTimeMillis();
        long useTime = endTime - startTime;
        System.out.println();
        System.out.print("useTime = " + useTime + ",sleepData = " + sleepData.toString());
        return sleepData;
    }

    /**
     * 根据睡眠时长、深睡占比、入睡到深睡的时间和觉醒占比计算睡眠质量
     *
     * @return 1 一般 2 恶劣 3 较好 4 很好
     */
    public static int getSleepQuality(int totalSleepTime, int totalDeepSleepTime, int fallDeepSleepTime, int totalWakeUpTime) {
        int status;

        // With totalSleepTime 0 both float ratios are NaN, every comparison below is false and the
        // result is 1.
        float deepPercent = 1.0f * totalDeepSleepTime / totalSleepTime * 1f;
        float wakeUpTimePercent = 1.0f * totalWakeUpTime / totalSleepTime * 1f;
        //两分钟一个点，换算成小时
        float sleepHours = totalSleepTime * 2 / 60f;

        //恶劣
        boolean isV_3_1 = sleepHours >= 6 && sleepHours <= 8
                && deepPercent < 0.12 && fallDeepSleepTime * 2 < 20
                && wakeUpTimePercent > 0.2;
        boolean isV_3_2 = sleepHours >= 6 && sleepHours <= 8
                && deepPercent < 0.12 && fallDeepSleepTime * 2 > 20
                && (wakeUpTimePercent >= 0.05 && wakeUpTimePercent <= 0.2);
        boolean isV_3_3 = sleepHours >= 6 && sleepHours <= 8
                && deepPercent < 0.12 && fallDeepSleepTime * 2 > 20
                && wakeUpTimePercent > 0.2;
        boolean isV_3_4 = sleepHours < 6
                && deepPercent < 0.12 && fallDeepSleepTime * 2 < 20
                && (wakeUpTimePercent >= 0.05 && wakeUpTimePercent <= 0.2);
        boolean isV_3_5 = sleepHours < 6
                && deepPercent < 0.12 && fallDeepSleepTime * 2 < 20
                && wakeUpTimePercent > 0.2;
        boolean isV_3_6 = sleepHours < 6
                && deepPercent < 0.12 && fallDeepSleepTime * 2 > 20
                && (wakeUpTimePercent >= 0.05 && wakeUpTimePercent <= 0.2);
        boolean isV_3_7 = sleepHours < 6
                && deepPercent < 0.12 && fallDeepSleepTime * 2 > 20
                && wakeUpTimePercent > 0.2;
        boolean isV_3_8 = sleepHours < 6
                && deepPercent >= 0.12 && deepPercent <= 0.23 && fallDeepSleepTime * 2 < 20
                && wakeUpTimePercent > 0.2;
        boolean isV_3_9 = sleepHours < 6
                && deepPercent >= 0.12 && deepPercent <= 0.23 && fallDeepSleepTime * 2 > 20
                && wakeUpTimePercent > 0.2;
        boolean isV_3_10 = sleepHours < 6
                && deepPercent > 0.23 && fallDeepSleepTime * 2 > 20
                && wakeUpTimePercent > 0.2;

        //先计算最差睡眠状态，再计算较好，最后计算很好
        if (isV_3_1 || isV_3_2 || isV_3_3 || isV_3_4
                || isV_3_5 || isV_3_6 || isV_3_7 || isV_3_8 || isV_3_9 || isV_3_10) {
            status = 2;
        } else if (sleepHours > 8 && deepPercent < 0.12 && fallDeepSleepTime * 2 < 20
                && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours > 8 && (deepPercent >= 0.12 && deepPercent <= 0.23) && fallDeepSleepTime * 2 < 20
                && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours > 8 && (deepPercent >= 0.12 && deepPercent <= 0.23) && fallDeepSleepTime * 2 < 20
                && (wakeUpTimePercent >= 0.05 && wakeUpTimePercent <= 0.2)) {
            status = 3;
        } else if (sleepHours > 8 && deepPercent > 0.23 && fallDeepSleepTime * 2 < 20
                && (wakeUpTimePercent >= 0.05 && wakeUpTimePercent <= 0.2)) {
            status = 3;
        } else if (sleepHours > 8 && deepPercent > 0.23 && fallDeepSleepTime * 2 > 20
                && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours > 8 && deepPercent > 0.23 && fallDeepSleepTime * 2 > 20
                && wakeUpTimePercent > 0.2) {
            status = 3;
        } else if (sleepHours >= 6 && sleepHours <= 8 && deepPercent >= 0.12 && deepPercent <= 0.23
                && fallDeepSleepTime * 2 < 20 && (wakeUpTimePercent >= 0.05 && wakeUpTimePercent <= 0.2)) {
            status = 3;
        } else if (sleepHours >= 6 && sleepHours <= 8 && deepPercent >= 0.12 && deepPercent <= 0.23
                && fallDeepSleepTime * 2 > 20 && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours >= 6 && sleepHours <= 8 && deepPercent > 0.23
                && fallDeepSleepTime * 2 < 20 && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours >= 6 && sleepHours <= 8 && deepPercent > 0.23
                && fallDeepSleepTime * 2 < 20 && (wakeUpTimePercent >= 0.05 && wakeUpTimePercent <= 0.2)) {
            status = 3;
        } else if (sleepHours >= 6 && sleepHours <= 8 && deepPercent > 0.23
                && fallDeepSleepTime * 2 > 20 && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours < 6 && deepPercent > 0.23 && fallDeepSleepTime * 2 < 20
                && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours < 6 && deepPercent > 0.23 && fallDeepSleepTime * 2 > 20
                && wakeUpTimePercent < 0.05) {
            status = 3;
        } else if (sleepHours > 8 && deepPercent > 0.23 && fallDeepSleepTime * 2 < 20
                && wakeUpTimePercent < 0.05) {
            // Example: 300 points (10 hours), 90 deep (0.30), 6 awake (0.02) and deep sleep after
            // 5 points (10 minutes) miss every earlier rule and land here with 4.
            status = 4;
        } else if (sleepHours >= 6 && sleepHours <= 8 && deepPercent >= 0.12 && deepPercent <= 0.23
                && fallDeepSleepTime * 2 < 20 && wakeUpTimePercent < 0.05) {
            status = 4;
        } else {
            // Reached by every combination not listed, including a time to deep sleep of exactly
            // 10 points, since each rule tests it with a strict < 20 or > 20.
            status = 1;
        }

        return status;
    }

    /**
     * 获取当前点的睡眠状态
     *
     * @param HeartRateStr 心率数值集合
     * @param heart        心率
     * @param step         步数
     * @param index        当前点的下标
     * @param userAge      年龄
     * @return 睡眠状态
     */
    private static int getSleepStatusByHeart(int[] HeartRateStr, int heart, int step, int index, int userAge) {
        // Looks at the 11 points index−5..index+5: all zero gives 0, a mix of zero and nonzero
        // gives 2, and only a complete window goes through the heart tests. For index below 5 the
        // complete test always fails, so such points get 0 or 2 from their in-range part.
        int status = 0;
        float b = 0, d = 0;
        boolean isHasHeart = AllNotZero(HeartRateStr, index - 5, index + 5);
        boolean isZeroHeart = AllZero(HeartRateStr, index - 5, index + 5);

        if (isZeroHeart) {
            int time = index > 720 ? index - 720 : index;
            System.out.print("index = " + index + ","
                    + "" + "time = " + TimeUtils.getTime(time * 2)
                    + ", sleepStatus = 未知,status = " + status + ",curHeart = " + heart
                    + ",curStep = " + step
                    + "  allZero  " + "\n");
            status = 0;
        } else if (isHasHeart) {
            b = getAvgHeartInSection(HeartRateStr, index - 5, index + 5);
            d = getSlopeInSection(HeartRateStr, index - 5, index + 6);
            int e = step;
            int f = 220 - userAge;
            float g = f * 0.4f;

            String sleepStatus;
            // Rules in order, with g = 40% of (220 − age): no steps, mean at most g and slope
            // strictly between 0 and 5 gives 1; mean above g with slope above 5 gives 2; otherwise
            // any mean below g gives 1; the rest, such as mean above g with slope exactly 5, gives
            // 0. Example for age 30 (g = 76): mean 60, slope 2 and 3 steps fails the first rule on
            // steps but still gets 1 from the third. Near the end the slope window passes the
            // array and d is -1, so only the third rule can apply.
            if (b > 0 && d > 0 && e == 0 && b <= g && d < 5f) {
                status = 1;
                sleepStatus = "入睡";
            } else if (b > 0 && d > 0 && b > g && d > 5f) {
                status = 2;
                sleepStatus = "醒来";
            } else if (b < g) {
                status = 1;
                sleepStatus = "入睡";
            } else {
                status = 0;
                sleepStatus = "未知";
            }
            int time = index > 720 ? index - 720 : index;
            System.out.print("index = " + index + ","
                    + "" + "time = " + TimeUtils.getTime(time * 2)
                    + ", sleepStatus = " + sleepStatus + ",status = " + status + ",b = " + b + ",d = " + d
                    + ",e = " + e + ",f = " + f + ",g = " + g
                    + ",curHeart = " + heart
                    + ",curStep = " + step + "\n");
        } else {
            int time = index > 720 ? index - 720 : index;
            System.out.print("index = " + index + ","
                    + "" + "time = " + TimeUtils.getTime(time * 2)
                    + ", sleepStatus = 醒来,status = " + status + ",curHeart = " + heart
                    + ",curStep = " + step + "  部分为0 \n");
            status = 2;
        }

        return status;
    }

    /**
     * True when the inclusive range holds between 1 and 10 nonzero values; for an 11-point window
     * that means it is neither empty nor complete.
     */
    private static boolean zeroCountLower11Greater0(int[] num, int start, int end) {
        int count = 0;
        for (int i = start; i <= end; i++) {
            if (num[i] != 0) {
                count++;
            }
        }

        return count < 11 && count > 0;
    }


    public static SleepData getSleepData(int userAge, String yesterdayStep, String todayStep,
                                         String yesterdayHeart, String todayHeart) {

        String[] ysStepSplit = yesterdayStep.split(",");
        String[] tsStepSplit = todayStep.split(",");

        String[] ysHeartSplit = yesterdayHeart.split(",");
        String[] tsHeartSplit = todayHeart.split(",");
        int[] step = new int[ysStepSplit.length + tsStepSplit.length];
        int[] heart = new int[ysHeartSplit.length + tsHeartSplit.length];

        // Same layout as getSleepDataNew: today's entries go at offset todayLength, with steps and
        // heart rates copied in separate loops bounded by yesterday's counts.
        for (int i = 0; i < ysStepSplit.length; i++) {
            step[i] = Integer.parseInt(ysStepSplit[i]);
            step[tsStepSplit.length + i] = Integer.parseInt(tsStepSplit[i]);
        }

        for (int i = 0; i < ysHeartSplit.length; i++) {
            heart[i] = Integer.parseInt(ysHeartSplit[i]);
            heart[tsHeartSplit.length + i] = Integer.parseInt(tsHeartSplit[i]);
        }

        //心率每6个点取平均值作为一个点
        int[] heartTwoMinArr = new int[heart.length / 6];
        //步数每2个点合并为一个点
        int[] stepTwoMinArr = new int[step.length / 2];
        int count = 0;
        int sum = 0;

        System.out.println("");
        System.out.println("");
        System.out.println("heartTwoMinArr:");
        for (int i = 0, j = 0; i < heart.length && j < heartTwoMinArr.length; i += 6, j++) {

            if (heart[i] > 0) {
                count += 1;
            }
            if (heart[i + 1] > 0) {
                count++;
            }
            if (heart[i + 2] > 0) {
                count++;
            }
            if (heart[i + 3] > 0) {
                count++;
            }
            if (heart[i + 4] > 0) {
                count++;
            }
            if (heart[i + 5] > 0) {
                count++;
            }
            // Six zero samples thus give a stored 0 instead of a division by zero, and the count >
            // 0 test below is always true.
            if (count == 0) {
                count = 1;
            }

            // Example: 70, 0, 72, 0, 71, 0 give 213 / 3 = 71.0, plus 0.5 and truncated to 71; 70,
            // 71 and four zeros give 70.5 + 0.5, stored as 71.
            sum = heart[i] + heart[i + 1] + heart[i + 2] + heart[i + 3] + heart[i + 4] + heart[i + 5];
            //按不为0的点数取平均值，四舍五入
            heartTwoMinArr[j] = count > 0 ? (int) (1.0f * sum / count * 1.0f + 0.5) : 0;
            count = 0;//count重置为0.
            System.out.print(
                    "{ " + heartTwoMinArr[j] + ", j = " + j + "  原始数据 = ("
                            + heart[i] + "," + heart[i + 1]
                            + "," + "," + heart[i + 2]
                            + "," + "," + heart[i + 3]
                            + "," + "," + heart[i + 4]
                            + "," + "," + heart[i + 5]
                            + "}  "
            );
        }

        System.out.println("");
        System.out.println("");
        System.out.println("stepTwoMinArr:");
        for (int i = 0, j = 0; i < step.length && j < stepTwoMinArr.length; i += 2, j++) {
            stepTwoMinArr[j] = step[i] + step[i + 1];
            System.out.print(
                    " {  j = " + j + ", " +
                            stepTwoMinArr[j] + ", 原数据 （ "
                            + step[i] + ", " + step[i + 1] + " )  } "
            );
        }
        System.out.println("");

        //用户上床睡觉时候的大概时间
        int userAboutSleepTime = getUserStartSleepAboutTime(stepTwoMinArr, heartTwoMinArr);
        // Each search starts where the previous one ended: the rough bedtime seeds the fall-asleep
        // search, whose result seeds the rough wake-up, which seeds the backward wake-up search. A
        // fall-asleep result of -1 still flows on, with getUserWakeUpAboutTime then returning the
        // last index, and is caught only by the check below.
        int userSleepTime = getFallASleepTime(stepTwoMinArr, heartTwoMinArr, userAboutSleepTime, userAge);

        int userAboutWakeUpTime = getUserWakeUpAboutTime(stepTwoMinArr, heartTwoMinArr, userSleepTime);
        //用户醒来的时间
        int userWakeUpTime = getUserWakeUpTime(userAboutWakeUpTime, stepTwoMinArr, heartTwoMinArr, userAge);
        if (userSleepTime < 0 || userWakeUpTime < 0) {
            return null;
        }
        //浅睡率
        float lightSleepHeart = getLightSleepHeartRate(heartTwoMinArr, userSleepTime, userWakeUpTime);
        //深睡率
        float deepSleepHeartRate = getDeepSleepHeartRate(heartTwoMinArr, userSleepTime, userWakeUpTime, lightSleepHeart);

        float wakeUpHeartRate = getWakeUpHeartRate(heartTwoMinArr, lightSleepHeart, userSleepTime, userWakeUpTime);

        int lightSleepTime = 0;//浅睡总时长
        int deepSleepTime = 0;//深睡总时长
        int wakeUpTime = 0;//醒来总时长
        SleepData sleepData = new SleepData();
        sleepData.setUserStartSleepTime(userSleepTime);
        sleepData.setUserWakeUpTime(userWakeUpTime);

        sleepData.setLightSleepHeart(lightSleepHeart);
        sleepData.setDeepSleepHeartRate(deepSleepHeartRate);
        sleepData.setWakeUpHeartRate(wakeUpHeartRate);

        StringBuilder valueSb = new StringBuilder();
        // Unlike getSleepDataNew, labels here are not smoothed and no quality grade is set.
        for (int i = userSleepTime; i <= userWakeUpTime; i++) {
            //当前点的心率值
            int curHeart = heartTwoMinArr[i];
            //根据心率判断出睡眠状态
            int sleepValue = getValueByHeart(curHeart, lightSleepHeart, deepSleepHeartRate, wakeUpHeartRate);
            switch (sleepValue) {
                case 1://深睡
                    ++deepSleepTime;
                    break;
                case 2://浅睡
                    ++lightSleepTime;
                    break;
                case 3://觉醒
                    ++wakeUpTime;
                    break;
            }
            if (i > userSleepTime) {
                valueSb.append("," + sleepValue);
            } else {
                valueSb.append(sleepValue);
            }
        }

        sleepData.setTimeIndex(userSleepTime);
        sleepData.setValueIndex(valueSb.toString());
        sleepData.setLightSleepTime(lightSleepTime);
        sleepData.setDeepSleepTime(deepSleepTime);
        sleepData.setWakeUpTime(wakeUpTime);
        return sleepData;
    }

    /**
     * 根据心率值取出当前的睡眠状态
     *
     * @param curHeart           心率值
     * @param lightSleepHeart    浅睡心率
     * @param deepSleepHeartRate 深睡心率
     * @param wakeUpHeartRate    觉醒心率
     * @return 1  深睡
     * 2  浅睡
     * 3 觉醒
     */
    public static int getValueByHeart(int curHeart, float lightSleepHeart, float deepSleepHeartRate, float wakeUpHeartRate) {
        int status;
        // Example with deep 52.5 and wake 63: 50 gives 1, 58 gives 2, 70 gives 3. A value under 40
        // fails the first rule, and a missing 0 is never above a non-negative deep threshold, so
        // it ends as 3.
        if (curHeart <= deepSleepHeartRate && curHeart >= 40) {
            status = 1;
        } else if (curHeart > deepSleepHeartRate && curHeart <= wakeUpHeartRate) {
            status = 2;
        } else {
            status = 3;
        }
        return status;
    }

    /**
     * 返回指定状态值对应的文字描述
     *
     * @param status 0、1 一般 2 恶劣 3 较好 4 很好
     * @return
     */
    public static String getSleepStatus(Context context, int status) {
        String sleepStatus = "-";
        // 0 and 1 share the plain text, and any other value leaves "-".
        switch (status) {
            case 0:
            case 1:
                sleepStatus = context.getResources().getString(R.string.str_sleep_simple);//一般
                break;
            case 2:
                sleepStatus = context.getResources().getString(R.string.str_sleep_bad); //恶劣
                break;
            case 3:
                sleepStatus = context.getResources().getString(R.string.str_sleep_little_good);//较好
                break;
            case 4:
                sleepStatus = context.getResources().getString(R.string.str_sleep_good); //很好
                break;
        }
        return sleepStatus;
    }
}
