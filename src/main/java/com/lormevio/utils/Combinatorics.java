package com.lormevio.utils;

import com.lormevio.lottery.HappyPoker3Activity;

import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

/**
 * Class containing helper methods for combinatorics, bet counts and random number picks.
 */
public final class Combinatorics {
  /**
   * Constant Random.
   */
  private static final Random RANDOM = new Random();

  /**
   * C(matches, 6) multiplied by mul.
   *
   * @param matches 可选场数
   * @param mul     倍数
   * @return 张数, 0 if matches is below 6 or mul below 1
   */
  public static int sixBallMultipleCount(int matches, int mul) {
    // Both guards keep combinations() away from k > n and zero inputs; C(7, 6) * 2 gives 7 * 2 =
    // 14.
    if ((matches >= 6) && (mul >= 1)) {
      return combinations(matches, 6) * mul;
    } else {
      return 0;
    }
  }


  /**
   * Number of combinations of k from n without repetition. Will return 0 if any argument is
   * zero or k is greater than n
   *
   * @param n total number of items to choose from
   * @param k number of items to choose
   * @return number of combinations
   */
  public static int combinations(int n, int k) {
    // factorial(0) is 0 and a negative k gives a non-positive factorial, so k of 0 or below
    // returns 0 rather than 1. For k > n one factor n - k + 1 is 0, so the result is 0 as well.
    // Results stay exact only while k! and n!/(n - k)! fit an int; 13! already exceeds
    // Integer.MAX_VALUE. Example: C(7, 6) = 5040 / 720 = 7.
    int divisor = factorial(k);
    if (divisor <= 0) {
      return 0;
    } else {
      return fallingFactorial(n, k) / divisor;
    }
  }

  /**
   * Calculates n!/(n - k)!.
   *
   * @param n n
   * @param k k
   * @return giant number
   */
  private static final int fallingFactorial(int n, int k) {
    // Recursion depth is k and stops at k = 1 returning n, so k of 0 or less also returns n, not
    // 1.
    if (k > 1) {
      return fallingFactorial(n, k - 1) * (n - k + 1);
    } else {
      return n;
    }
  }

  /**
   * Calculates n!.
   */
  private static final int factorial(int n) {
    // The base case returns n itself: 1 for n = 1, but 0 for n = 0 and n for negatives.
    // combinations() relies on that 0 to return 0 for k = 0.
    if (n > 1) {
      return factorial(n - 1) * n;
    } else {
      return n;
    }
  }

  /**
   * Calculate number of combinations for combination + permutation modes.
   *
   * @param r Number selected for permutation
   * @param m Number selected for combination
   * @param n Number of combinations selected
   * @return Number of combinations
   */
  public static final int hybridCombinations(int r, int m, int n) {
    // binomial(n, 1) is just n, so the result is C(m, 6 - r) * n; r = 2, m = 5, n = 3 gives C(5,
    // 4) * 3 = 15. r + m >= 7 keeps 6 - r below m. With r of 6, factorial(0) is 0 and the division
    // in binomial throws ArithmeticException.
    if (r >= 1 && m >= 2 && (r + m) >= 7) {
      return binomial(m, 6 - r) * binomial(n, 1); // Combinations
    } else {
      return 0;
    }
  }

  /**
   * Number of combinations of k from n without repetition.
   *
   * @param n total number of items to choose from
   * @param k number of items to choose
   * @return number of combinations
   */
  private static final int binomial(int n, int k) {
    // This has no divisor guard like combinations(), so k = 0 throws ArithmeticException.
    return fallingFactorial(n, k) / factorial(k);
  }

  /**
   * Generate a sorted set of max distinct numbers from 1 to nums.
   *
   * @param nums nums
   * @param max  max
   * @return numbers set
   */
  public static final TreeSet<Integer> randomDistinctNumbers(int nums, int max) {
    // TreeSet drops repeats and keeps ascending order. The loop runs until max distinct values
    // exist, so max > nums never ends. nums + 1 must be positive for nextInt.
    final TreeSet<Integer> numbers = new TreeSet<Integer>();
    while (numbers.size() < max) {
      // This draws 0..nums, and 0 is discarded below, so stored values are 1..nums.
      int num = RANDOM.nextInt(nums + 1);
      if (num > 0) {
        numbers.add(num);
      }
    }
    return numbers;
  }

  /**
   * Generate a list of allNumber distinct numbers from 0 to nums - 1, as strings.
   *
   * @param nums      nums
   * @param allNumber allNumber
   * @return strings
   */
  public static ArrayList<String> randomDistinctStrings(int nums, int allNumber) {
    // The list keeps draw order and is not sorted; contains() scans it on every draw. allNumber >
    // nums never ends, and nums must be positive.
    final ArrayList<String> numbers = new ArrayList<String>();
    while (numbers.size() < allNumber) {
      int num = RANDOM.nextInt(nums);
      if (!numbers.contains(String.valueOf(num))) {
        numbers.add(String.valueOf(num));
      }
    }
    return numbers;
  }

  /**
   * Generate a sorted set of allNumber distinct integers from 0 to nums - 1.
   *
   * @param nums      nums
   * @param allNumber allNumber
   * @return integer set
   */
  public static final TreeSet<Integer> randomDistinctIndices(int nums, int allNumber) {
    // The set drops repeats and sorts ascending, giving values 0..nums - 1. allNumber > nums never
    // ends.
    final TreeSet<Integer> numbers = new TreeSet<Integer>();
    while (numbers.size() < allNumber) {
      int num = RANDOM.nextInt((nums));

      numbers.add(num);

    }
    return numbers;
  }

  /**
   * Calculate number of combinations of 5 items out of areas multiplied by the number of
   * combinations of 2 items out of selAreas.
   *
   * @param areas       Number of selected areas.
   * @param selAreas    Number of alternative areas.
   * @return 张数
   */
  public static final int fiveTwoCombinations(int areas, int selAreas) {
    // areas 6 and selAreas 3 give C(6, 5) * C(3, 2) = 6 * 3 = 18.
    if (areas >= 5 && selAreas >= 2) {
      return combinations(areas, 5) * combinations(selAreas, 2);
    } else {
      return 0;
    }
  }

  /**
   * Calculate number of combinations of 5 - r items out of m multiplied by C(n, 2) when
   * permutation is 0, else by n.
   *
   * @param r           Number selected for permutation
   * @param m           Number selected for combination
   * @param permutation 排列前2
   * @param n           Number of combinations selected
   * @return Number of combinations
   */
  public static final int compoundCombinations(int r, int m, int permutation, int n) {
    // r + m >= 6 keeps 5 - r below m. With r of 5, combinationCount(m, 0) divides by zero. Example
    // r = 2, m = 4, n = 4: C(4, 3) = 4, times C(4, 2) = 6 gives 24 with permutation 0; times n
    // gives 16 otherwise.
    if (r >= 1 && m >= 2 && n >= 2 && (r + m) >= 6) {

      if (permutation == 0) {
        return combinationCount(m, 5 - r)
            * combinations(n, 2);
      } else {
        return combinationCount(m, 5 - r)
            * n;
      }

    } else {
      return 0;
    }
  }

  /**
   * Number of combinations of k from n without repetition.
   *
   * @param n total number of items to choose from
   * @param k number of items to choose
   * @return number of combinations
   */
  private static final int combinationCount(int n, int k) {
    // As in binomial, there is no divisor guard, so k = 0 throws ArithmeticException.
    return fallingFactorial(n, k) / factorial(k);
  }

  /**
   * Calculate number of combinations of 7 items out of numbers.
   *
   * @param numbers number of items, 7 to 15
   * @return number of combinations
   */
  public static final int sevenCombinations(int numbers) {
    // The upper bound keeps 15 * 14 * ... * 9 = 32,432,400 within int; C(15, 7) = 6435.
    if (numbers >= 7 && numbers <= 15) {
      return combinations(numbers, 7);
    } else {
      return 0;
    }
  }

  /**
   * Number of combinations of (needed - picked) from total.
   *
   * @param picked already picked
   * @param total  total number of items to choose from
   * @param needed number of items needed
   * @return number of combinations, 0 if total is less than needed - picked
   */
  public static final int remainingCombinations(int picked, int total, int needed) {
    // needed == picked returns 0, not 1, because combinations() treats k = 0 as 0. picked > needed
    // also gives 0.
    return boundedCombinations(total, needed - picked);
  }

  /**
   * Number of combinations of k from n without repetition.
   *
   * @param n total number of items to choose from
   * @param k number of items to choose
   * @return number of combinations, 0 if n is less than k
   */
  public static final int boundedCombinations(int n, int k) {
    if (n < k) {
      return 0;
    } else {
      return combinations(n, k);
    }
  }

  /**
   * Number of combinations of 3 from three1, i.e. C(three1, 3).
   *
   * @param three1 total numbers
   * @return number of combinations
   */
  public static final int combinationsOfThree(int three1) {
    if (three1 < 3) {
      return 0;
    } else {
      // A product of three consecutive integers is always divisible by 6, so the division is
      // exact; 5 gives 60 / 6 = 10.
      return three1 * (three1 - 1) * (three1 - 2) / (2 * 3);
    }
  }

  /**
   * Calculate number of combinations from two integers.
   *
   * @param n total numbers
   * @return number of combinations
   */
  public static final int pairCombinations(int n) {
    if (n < 2) {
      return 0;
    } else {
      // n * (n - 1) is always even, so the halving is exact; 4 gives 6.
      return (n * (n - 1)) / 2;
    }
  }

  /**
   * Calculate product of two numbers.
   *
   * @param a a
   * @param b b
   * @return product, 0 if either is below 1
   */
  public static final int product(int a, int b) {
    if (a >= 1 && b >= 1) {
      return a * b;
    } else {
      return 0;
    }
  }

  /**
   * Number of combinations of k from n without repetition.
   *
   * @param n total number of items to choose from
   * @param k number of items to choose
   * @return number of combinations
   */
  public static final int checkedCombinations(int n, int k) {
    if (n < k) {
      return 0;
    } else {
      return combinations(n, k);
    }
  }

  /**
   * Weight for a sum: rises up to 5 at 9 and 10, then falls.
   *
   * @param sum sum
   * @return weight
   */
  public static final int symmetricWeight(int sum) {
    if (sum < 10) {
      // The shift halves non-negative sums rounding down: 0 gives 1, 4 gives 3, 8 and 9 give 5.
      return 1 + (sum >> 1);
    } else if (sum == 10) {
      return 5;
    } else {
      // 11 and 12 give 4 and 13 and 14 give 3. The weight reaches 0 at 19 and 20 and turns
      // negative above.
      return 5 - (((sum - 11) >> 1) + 1);
    }
  }

  /**
   * Number of ways three digits 0-9 add up to the given sum.
   *
   * @param index sum
   * @return weight
   */
  public static final int centralWeight(int index) {
    // The table is symmetric, so index and 27 - index share a weight. The 28 entries add up to
    // 1000; anything outside 0..27 gives 0.
    switch (index) {
      case 0:
      case 27:
        return 1;
      case 1:
      case 26:
        return 3;
      case 2:
      case 25:
        return 6;
      case 3:
      case 24:
        return 10;
      case 4:
      case 23:
        return 15;
      case 5:
      case 22:
        return 21;
      case 6:
      case 21:
        return 28;
      case 7:
      case 20:
        return 36;
      case 8:
      case 19:
        return 45;
      case 9:
      case 18:
        return 55;
      case 10:
      case 17:
        return 63;
      case 11:
      case 16:
        return 69;
      case 12:
      case 15:
        return 73;
      case 13:
      case 14:
        return 75;
      default:
        return 0;
    }
  }

  /**
   * Fixed table value for n from 2 to 6, 0 otherwise.
   *
   * @param n n
   * @return table value
   */
  public static final int triangularLookup(int n) {
    int triangle = 0;
    switch (n) {
      case 2:
        triangle = 1;
        break;
      case 3:
        triangle = 6;
        break;
      case 4:
        triangle = 10;
        break;
      case 5:
        triangle = 15;
        break;
      case 6:
        triangle = 21;
        break;
      default:
        break;
    }
    return triangle;
  }

  /**
   * C(n, 2) for n from 2 to 6, 0 otherwise.
   *
   * @param n n
   * @return pair
   */
  public static final int pairTable(int n) {
    int triangle = 0;
    switch (n) {
      case 2:
        triangle = 1;
        break;
      case 3:
        triangle = 3;
        break;
      case 4:
        triangle = 6;
        break;
      case 5:
        triangle = 10;
        break;
      case 6:
        triangle = 15;
        break;
      default:
        break;
    }
    return triangle;
  }

  /**
   * {@code k * (k - 1)} for k from 2 to 10, 0 otherwise.
   *
   * @param k k
   * @return permutation
   */
  public static final int permutationTable(int k) {
    int triangle = 0;
    switch (k) {
      case 2:
        triangle = 2;
        break;
      case 3:
        triangle = 6;
        break;
      case 4:
        triangle = 12;
        break;
      case 5:
        triangle = 20;
        break;
      case 6:
        triangle = 30;
        break;
      case 7:
        triangle = 42;
        break;
      case 8:
        triangle = 56;
        break;
      case 9:
        triangle = 72;
        break;
      case 10:
        triangle = 90;
        break;
      default:
        break;
    }
    return triangle;
  }

  /**
   * Number of combinations of k from n without repetition.
   *
   * @param n total number of items to choose from
   * @param k number of items to choose
   * @return number of combinations
   */
  public static final int guardedCombinations(int n, int k) {
    if (n < k) {
      return 0;
    } else {
      return combinations(n, k);
    }
  }

  /**
   * 获得范围内的随机数
   */
  public static int randomInRange(int rangeLow, int rangeHi) // 获得范围内的随机数
  {
    Random ran = new Random();
    // rangeHi - rangeLow + 1 must be positive for nextInt. The draw is uniform over rangeLow..rangeHi;
    // (1, 6) yields 1..6. A new Random is made per call instead of RANDOM.
    return ran.nextInt(rangeHi - rangeLow + 1) + rangeLow;
  }

  /**
   * 获得范围内的随机数 排除指定数字
   */
  public static int randomInRangeExcluding(int low, int hi,
                                           int exclude)
  {
    int a;
    Random ra = new Random();
    a = ra.nextInt(hi - low + 1) + low;
    // This redraws until the value differs from exclude, and never ends if exclude is the only
    // value the expression can give.
    while (a == exclude) {
      a = ra.nextInt(hi - low + 1) + low;
    }
    return a;
  }

  /**
   * 获得范围内的随机数 排除指定数字
   */
  public static int randomInRangeExcludingTwo(int low, int hi,
                                              int exclude1, int exclude)
  {
    int a;
    Random ran = new Random();
    a = ran.nextInt(hi - low + 1) + low;
    // This redraws while either excluded value comes up, and never ends if they cover every
    // reachable value.
    while (a == exclude1 || a == exclude) {
      a = ran.nextInt(hi - low + 1) + low;
    }
    return a;
  }

  /**
   * 按选号个数与类型返回金额范围文本
   */
  public static String payRangeText(int areas, int style) {
    String pay = "0";
    // Areas below 2 or above 11 keep "0". Any non-zero style uses the second table.
    if (areas >= 2) {
      if (style == 0) {
        switch (areas) {
          case 2:
            pay = "6"; // 6
            break;
          case 3:
            pay = "6~18"; // 6-18
            break;
          case 4:
            pay = "6~36"; // 6-36
            break;
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
            pay = "6~60"; // 6-60
            break;
          case 11:
            pay = "60"; // 60
            break;
        }
      } else {
        switch (areas) {
          case 1:
            pay = "6"; // 6
            break;
          case 2:
            pay = "6~12"; // 6-12
            break;
          case 3:
            pay = "6~18"; // 6-18
            break;
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
            pay = "12~24"; // 12-24
            break;
          case 9:
            pay = "18~24"; // 18-24
            break;

          case 10:
            pay = "24"; // 24
            break;
          case 11:
            pay = "24"; // 24
            break;
        }
      }
    }
    return pay;
  }

  /**
   * 按选号个数与类型返回金额范围文本
   *
   * @return 金额范围
   */
  public static String payRangeTextThree(int areas, int style) {
    String pay = "0";
    // Areas below 3, a style outside 0..2, or an areas value without a case keep "0".
    if (areas >= 3) {
      if (style == 0) {
        switch (areas) {
          case 3:
            pay = "19"; // 19
            break;
          case 4:
            pay = "19~76"; // 19-76
            break;
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
            pay = "19~190"; // 19-190
            break;
          case 11:
            pay = "190"; // 190
            break;
        }
      } else {
        switch (style) {
          case 1:
            switch (areas) {
              case 2:
                pay = "19"; // 19
                break;
              case 3:
                pay = "19~57"; // 19-57
                break;
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
                pay = "19~114"; // 19-114
                break;
              case 9:
                pay = "57~114"; // 57-114
                break;
              case 10:
                pay = "114"; // 114
                break;
              case 11:
                pay = "114"; // 114
                break;
            }
            break;
          case 2:
            switch (areas) {
              case 1:
                pay = "19"; // 19
                break;
              case 2:
                pay = "19～38"; // 19-38
                break;
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
                pay = "19~57"; // 19-57
                break;
              case 8:
                pay = "38~57"; // 38-57
                break;
              case 9:
                pay = "57"; // 57
                break;
              case 10:
                pay = "57"; // 57
                break;
              case 11:
                pay = "57"; // 57
                break;
            }
            break;
        }
      }
    }
    return pay;
  }

  /**
   * 按选号个数与类型返回金额范围文本
   *
   * @return 金额范围
   */
  public static String payRangeTextFour(int areas, int style) {
    String pay = "0";
    if (areas >= 4) {
      // A style outside 0..3 or an areas value without a case keeps "0".
      switch (style) {
        case 0:
          switch (areas) {
            case 4:
              pay = "78"; // 78
              break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
              pay = "78~390"; // 78-390
              break;
            case 11:
              pay = "390"; // 390
              break;
          }
          break;
        case 1:
          switch (areas) {
            case 3:
              pay = "78"; // 78
              break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
              pay = "78~312"; // 78-312
              break;
            case 10:
              pay = "312"; // 312
              break;
            case 11:
              pay = "312"; // 312
              break;
          }
          break;
        case 2:
          switch (areas) {
            case 2:
              pay = "78"; // 78
              break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
              pay = "78~234"; // 78-234
              break;
            case 9:
            case 10:
            case 11:
              pay = "234"; // 234
              break;
          }
          break;
        case 3:
          switch (areas) {
            case 1:
              pay = "78"; // 78
              break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
              pay = "78~156"; // 78-156
              break;
            case 8:
            case 9:
            case 10:
            case 11:
              pay = "156"; // 156
              break;
          }
          break;
      }
    }
    return pay;
  }

  /**
   * 根据玩法返回当前玩法中奖金额
   *
   * @param playtype 玩法
   * @return 金额
   */
  public static String payoutByPlayType(HappyPoker3Activity.PK3PlayType playtype) {
    String pay = "";
    // A null playtype throws NullPointerException at the enum switch; constants not listed return
    // the empty string.
    switch (playtype) {
      case renxuan1:
        pay = String.valueOf(5);
        break;
      case renxuan2:
        pay = String.valueOf(33);
        break;
      case renxuan3:
        pay = String.valueOf(116);
        break;
      case renxuan4:
        pay = String.valueOf(46);
        break;
      case renxuan5:
        pay = String.valueOf(22);
        break;
      case renxuan6:
        pay = String.valueOf(12);
        break;

      case duizi:
        pay = String.valueOf(88);
        break;
      case baozi:
        pay = String.valueOf(6400);
        break;
      case shunzi:
        pay = String.valueOf(400);
        break;
      case tonghua:
        pay = String.valueOf(90);
        break;
      case tonghuashun:
        pay = String.valueOf(2150);
        break;
    }
    return pay;
  }

  /**
   * 计算倍投倍数: ceil((betNum + times) / (missingNumber - betMiss)), 不低于 multiplier,
   * 超过 omissionCount 时返回 0
   *
   * @param betNum        betNum
   * @param times         times
   * @param missingNumber missingNumber
   * @param multiplier    当前倍数
   * @param betMiss       betMiss
   * @param omissionCount 最大倍投限制
   * @return 倍投倍数
   */
  public static int calcMultiple(int betNum, int times,
                                 int missingNumber, int multiplier,
                                 int betMiss, int omissionCount) {
    int temp;

    // Float division makes the ceiling apply: betNum 10, times 2, missingNumber 5, betMiss 1 give
    // ceil(12 / 4.0) = 3. missingNumber equal to betMiss gives Infinity, which the int cast clamps
    // to Integer.MAX_VALUE.
    temp = (int) Math
        .ceil((betNum + times)
            / (float) ((missingNumber - betMiss)));

    // Over the limit the result resets to 0. Otherwise multiplier only rises, so a smaller or
    // negative temp returns it unchanged.
    if (temp > omissionCount) { // 最大投入倍数

      multiplier = 0;

    } else if (temp >= multiplier) {

      multiplier = temp;

    }
    return multiplier;
  }

  /**
   * 按利润率计算倍投倍数
   *
   * @param rate          利润率(百分比)
   * @param betNum        betNum
   * @param times         times
   * @param multiplier    当前倍数
   * @param missingNumber missingNumber
   * @param omissionCount 最大倍投限制
   * @return 倍投倍数, 超出限制或为负时为 0
   */
  public static int calcMultipleLimited(int rate, int betNum,
                                        int times, int multiplier,
                                        int missingNumber, int omissionCount) {
    int temp;
    // Only betNum 0 takes this check. times 5 and missingNumber 2 give 150, so 0 is returned when
    // rate is above 150.
    if (betNum == 0
        && (times - missingNumber) * 100.0F
        / missingNumber < rate) {
      multiplier = 0;
    } else {
      // The denominator equals 100 * times - missingNumber * (100 + rate). With rate 20, betNum
      // 10, times 5, missingNumber 2: 1200 / 260 = 4.6, ceiling 5.
      temp = (int) Math.ceil((float) (rate + 100)
          * betNum
          / ((times * 100 - missingNumber * 100) - missingNumber
          * rate));

      // A negative denominator makes temp negative and resets it to 0, as an over-limit value
      // does. Otherwise multiplier only rises.
      if (temp > omissionCount || temp < 0) { // 最大投入倍数

        multiplier = 0;

      } else if (temp >= multiplier) {
        multiplier = temp;
      }
    }
    return multiplier;
  }


  /**
   * 快三和值奖金
   *
   * @param sum 和值
   * @return 奖金, 和值不在 3 到 18 时为空
   */
  public static String threeDiceSumPayout(int sum) {
    String pay = "";
    // Payouts are symmetric, so sum and 21 - sum pay the same. Sums outside 3..18 return the empty
    // string.
    switch (sum) {
      case 3:
        pay = String.valueOf(240); // 240
        break;
      case 4:
        pay = String.valueOf(80); // 80
        break;
      case 5:
        pay = String.valueOf(40); // 40
        break;
      case 6:
        pay = String.valueOf(25); // 25
        break;
      case 7:
        pay = String.valueOf(16); // 16
        break;
      case 8:
        pay = String.valueOf(12); // 12
        break;
      case 9:
        pay = String.valueOf(10); // 10
        break;
      case 10:
        pay = String.valueOf(9); // 9
        break;
      case 11:
        pay = String.valueOf(9); // 9
        break;
      case 12:
        pay = String.valueOf(10); // 10
        break;
      case 13:
        pay = String.valueOf(12); // 12
        break;
      case 14:
        pay = String.valueOf(16); // 16
        break;
      case 15:
        pay = String.valueOf(25); // 25
        break;
      case 16:
        pay = String.valueOf(40); // 40
        break;
      case 17:
        pay = String.valueOf(80); // 80
        break;
      case 18:
        pay = String.valueOf(240); // 240
        break;
    }
    return pay;
  }
}
