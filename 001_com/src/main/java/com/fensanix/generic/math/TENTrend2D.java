/*
 * Fits a trend to the point pairs in referenceX and referenceY and samples it into trendX and
 * trendY. The type chooses a least-squares line on x and y, on ln x and y, on ln x and ln y, or on
 * x and ln y, or a trailing moving average. buildEquation computes slope a, intercept b and the x
 * range min to max. Each calc variant then widens that range by backward and forward, sizes the
 * trend vectors and lets calcTrend fill them. getMinMax, the calc methods and getEquationString
 * each rerun buildEquation before reading min, max, a or b, and calc leaves the widened range in
 * min and max. For POLYNOMIAL this class builds no equation and writes no samples.
 */
package com.fensanix.generic.math;

import com.fensanix.generic.struct.TENVectorDouble;

public class TENTrend2D
{
    /**
     * Values for type; buildEquation, calcTrend and calcTrendValue switch on them, and
     * getEquationString falls back to the linear form for any value it does not list.
     */
    public final static int LINEAR = 0;
    public final static int LOGARITHMIC = 1;
    public final static int POTENTIAL = 2;
    public final static int EXPONENTIAL = 3;
    public final static int AVERAGE = 4;
    public final static int POLYNOMIAL = 5;

    /**
     * Input points, paired by index; the size of referenceX alone sets how many pairs are read, so
     * referenceY needs at least as many entries.
     */
    public TENVectorDouble referenceX = new TENVectorDouble();
    public TENVectorDouble referenceY = new TENVectorDouble();
    /**
     * Output samples; each calc call empties them first, and they stay empty when calc returns
     * early.
     */
    public TENVectorDouble trendX = new TENVectorDouble();
    public TENVectorDouble trendY = new TENVectorDouble();
    /**
     * Distance in x that the sampled trend reaches past the largest (forward) and below the
     * smallest (backward) fitted x; AVERAGE ignores both.
     */
    public double forward = 0;
    public double backward = 0;
    public int polynomDegree = 2;
    /**
     * Window length of the moving average; calc needs at least 2 and no more than the number of
     * reference points.
     */
    public int averagePeriods = 2;
    /**
     * In the AVERAGE path each calc method sets this to averagePeriods-1 before calcTrend reads
     * it, so a value set by hand is not used there.
     */
    public int averageOffset = 0;
    public int type = LINEAR;

    protected TENVectorDouble polynomCoeffient = new TENVectorDouble();
    /**
     * Smallest and largest reference x that passed the domain filter in buildEquation; the calc
     * methods then widen them in place by backward and forward, and the three-step calc also by
     * stepFirst and stepLast.
     */
    protected double min, max;
    // coefficients of the fitted equation: a is the slope, b the intercept
    protected double a = 1, b = 0;


    public TENTrend2D()
    {
    }

    public TENTrend2D(int type)
    {
        this.type = type;
    }

    /**
     * Smaller of the two trend sizes, so a caller pairing trendX and trendY by index stays inside
     * both.
     */
    public int getValueCount()
    {
        return Math.min(trendX.getSize(), trendY.getSize());
    }

    /**
     * Reads the slope left by the last buildEquation, which starts at 1, so before any fit the
     * answer is false. For POTENTIAL and EXPONENTIAL, a below 0 still means y falls as x grows,
     * because the factor e^b is positive.
     */
    public boolean isDescending()
    {
        if (this.a < 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Copies the reference, trend and coefficient vectors entry by entry into this object's own
     * vectors, plus the range, average and type settings; polynomDegree, a, b, min and max are
     * left as they are.
     */
    public void set(TENTrend2D other)
    {
        int i;
        int valuesX = other.referenceX.getSize();
        int valuesY = other.referenceY.getSize();
        int valuesTrendX = other.trendX.getSize();
        int valuesTrendY = other.trendY.getSize();
        int tmpPolynomCoeffient = other.polynomCoeffient.getSize();

        referenceX.removeAll();
        referenceY.removeAll();
        referenceX.setSize(valuesX);
        referenceY.setSize(valuesY);
        for (i = 0; i < valuesX; i++)
        {
            referenceX.setAt(i, other.referenceX.getAt(i));
        }
        for (i = 0; i < valuesY; i++)
        {
            referenceY.setAt(i, other.referenceY.getAt(i));
        }

        trendX.removeAll();
        trendY.removeAll();
        trendX.setSize(valuesTrendX);
        trendY.setSize(valuesTrendY);
        for (i = 0; i < valuesTrendX; i++)
        {
            trendX.setAt(i, other.trendX.getAt(i));
        }
        for (i = 0; i < valuesTrendY; i++)
        {
            trendY.setAt(i, other.trendY.getAt(i));
        }

        polynomCoeffient.removeAll();
        polynomCoeffient.setSize(tmpPolynomCoeffient);
        for (i = 0; i < tmpPolynomCoeffient; i++)
        {
            polynomCoeffient.setAt(i, other.polynomCoeffient.getAt(i));
        }

        this.forward = other.forward;
        this.backward = other.backward;
        this.averagePeriods = other.averagePeriods;
        this.averageOffset = other.averageOffset;
        this.type = other.type;
    }

    /**
     * Returns the x interval the trend spans: the fitted range widened by backward and forward, or
     * unwidened for AVERAGE; with no reference points it is 0 to 0. The widened bounds stay in min
     * and max, and trendX and trendY are not touched.
     */
    public TENRangeD getMinMax()
    {
        int values = referenceX.getSize();
        if (values <= 0)
        {
            return new TENRangeD(0, 0);
        }

        buildEquation(values);
        if (type != AVERAGE)
        {
            min -= backward;
            max += forward;
        }
        return new TENRangeD(min, max);
    }

    /**
     * Samples the fit at as many x values as there are reference pairs plus backward and forward,
     * each rounded up, spread evenly over the widened range. E.g. five points with x 0 to 4,
     * backward 1 and forward 1: min -1, max 5, 5+1+1=7 samples, step 6/6=1.
     */
    public void calc()
    {
        double step = 1;
        int values = referenceX.getSize();
        trendX.removeAll();
        trendY.removeAll();
        if (values <= 0)
        {
            return;
        }

        buildEquation(values);
        if (type == AVERAGE)
        {
            // The window must fit the data: with averagePeriods 3 and only 2 points no mean
            // exists, so the trend stays empty.
            if (averagePeriods < 2 || values < averagePeriods)
            {
                return;
            }
            // One output per full window, values-(averagePeriods-1) in all; e.g. 4 points with 3
            // periods give 2.
            averageOffset = averagePeriods-1;
            trendX.setSize(values-averageOffset);
            trendY.setSize(values-averageOffset);
        }
        else
        {
            // Counts every reference pair, including those buildEquation skipped for the log
            // domain.
            int valuesTrend = values;
            min -= backward;
            max += forward;
            valuesTrend += roundUp(backward);
            valuesTrend += roundUp(forward);
            step = (max-min)/(valuesTrend-1);
            // A zero step means min equals max, e.g. all x equal with no extension, so there is no
            // span to sample and the trend stays empty.
            if (step == 0)
            {
                return;
            }
            trendX.setSize(valuesTrend);
            trendY.setSize(valuesTrend);
        }

        calcTrend(step);
    }

    /**
     * Like calc() but with a fixed x spacing: the sample count follows from the widened range and
     * step, and the last sample may fall short of max when the range is not a whole multiple of
     * step.
     */
    public void calc(double step)
    {
        int values = referenceX.getSize();
        trendX.removeAll();
        trendY.removeAll();
        if (values <= 0)
        {
            return;
        }

        buildEquation(values);
        if (type == AVERAGE)
        {
            if (averagePeriods < 2 || values < averagePeriods)
            {
                return;
            }
            averageOffset = averagePeriods-1;
            trendX.setSize(values-averageOffset);
            trendY.setSize(values-averageOffset);
        }
        else
        {
            min -= backward;
            max += forward;
            // Counts samples from min to max inclusive, e.g. range 10 with step 3 gives
            // floor(3.33)+1=4; a quotient a hair below a whole number, e.g. 0.3/0.1, counts as
            // that number.
            int valuesTrend = Math.abs(roundDown((max-min)/step+1e-9)+1);
            trendX.setSize(valuesTrend);
            trendY.setSize(valuesTrend);
        }

        calcTrend(step);
    }

    /**
     * Samples as calc(step) does, then adds one point before and one after, at min-stepFirst and
     * max+stepLast. E.g. range 0 to 4, step 1, stepFirst and stepLast 0.5 give x -0.5, 0, 1, 2, 3,
     * 4, 4.5.
     */
    public void calc(double stepFirst, double step, double stepLast)
    {
        int valuesTrend = 0;
        int values = referenceX.getSize();
        trendX.removeAll();
        trendY.removeAll();
        if (values <= 0)
        {
            return;
        }

        buildEquation(values);
        if (type == AVERAGE)
        {
            if (averagePeriods < 2 || values < averagePeriods)
            {
                return;
            }
            averageOffset = averagePeriods-1;
            trendX.setSize(values-averageOffset);
            trendY.setSize(values-averageOffset);
        }
        else
        {
            min -= backward;
            max += forward;
            // Same count as calc(step), but without taking the absolute value.
            valuesTrend = roundDown((max-min)/step+1e-9)+1;
            trendX.setSize(valuesTrend);
            trendY.setSize(valuesTrend);
        }

        calcTrend(step);
        if (type != AVERAGE)
        {
            // From here min and max mark the two extra samples; calcTrend has already used the
            // earlier bounds.
            min -= stepFirst;
            max += stepLast;
            valuesTrend += 2;
            trendX.setSize(valuesTrend);
            trendY.setSize(valuesTrend);

            // Walks from the last regular sample at index valuesTrend-3 down to 0 and moves each
            // one up a slot. Going downward moves each entry before it can be overwritten, and it
            // frees index 0.
            for (int i = valuesTrend-3; i >= 0; i--)
            {
                trendX.setAt(i+1, trendX.getAt(i));
                trendY.setAt(i+1, trendY.getAt(i));
            }
            TENSizeD2D tmpSolve = new TENSizeD2D();
            // One TENSizeD2D serves both end points; its dx and dy are stored before the second
            // call replaces them.
            calcTrendValue(tmpSolve, min);
            trendX.setAt(0, tmpSolve.dx);
            trendY.setAt(0, tmpSolve.dy);
            calcTrendValue(tmpSolve, max);
            trendX.setAt(valuesTrend-1, tmpSolve.dx);
            trendY.setAt(valuesTrend-1, tmpSolve.dy);
        }
    }

    /**
     * Writes the fitted curve using Java's default double text; a and b are appended bare, so a=2,
     * b=-1 linear gives y=2.0x-1.0 and b=1 gives y=2.0x1.0.
     */
    public String getEquationString()
    {
        int values = referenceX.getSize();
        if (values <= 0)
        {
            return "y=";
        }

        buildEquation(values);

        switch (type)
        {
            case LOGARITHMIC:
                return new StringBuffer("y=").append(a).append("ln(x)").append(b).toString();
            case POTENTIAL:
                // The fit is ln y = a ln x + b, so y equals e^b times x^a.
                return new StringBuffer("y=").append(Math.exp(b)).append("x^").append(a).toString();
            case EXPONENTIAL:
                // The printed factor is e^b from the fit on ln y, and the exponent of e is a times x.
                return new StringBuffer("y=").append(Math.exp(b)).append("e^(").append(a).append("x)").toString();
            case AVERAGE:
            case POLYNOMIAL:
                // No equation is built for these types, so only the prefix is returned.
                return "y=";
            default:
                return new StringBuffer("y=").append(a).append("x").append(b).toString();
        }
    }

    /**
     * Ordinary least squares on the transformed pairs: a = sXY/sXX and b = mean y minus a times
     * mean x, using centred sums. E.g. (1,2), (2,4), (3,6) linear: means 2 and 4, sXX = 14-12 = 2,
     * sXY = 28-24 = 4, so a=2 and b=0.
     */
    protected void buildEquation(int values)
    {
        switch(type)
        {
            case LINEAR:
            case LOGARITHMIC:
            case POTENTIAL:
            case EXPONENTIAL:
            // AVERAGE takes this path only to collect min and max; valX and valY stay 0, so sXX is
            // 0 and a and b are left unchanged.
            case AVERAGE:
                double sumX = 0, sumY = 0, sumXX = 0, sumXY = 0, xQ = 0, yQ = 0, sXX = 0, sXY = 0;
                double valX = 0, valY = 0;
                // Decremented for each filtered point, so the means divide only by the points
                // actually used.
                int valuesCounted = values;
                // Starting from the extreme doubles lets the first counted x set both bounds; if
                // no point is counted they stay at these values.
                min = Double.MAX_VALUE;
                max = -Double.MAX_VALUE;
                for (int i = 0; i < values; i++)
                {
                    // skip points outside the domain of the transformation
                    switch (type)
                    {
                        case LOGARITHMIC:
                            if (referenceX.getAt(i) <= 0)
                            {
                                valuesCounted--;
                                continue;
                            }
                            break;
                        case POTENTIAL:
                            if ((referenceX.getAt(i) <= 0) ||
                                (referenceY.getAt(i) <= 0))
                            {
                                valuesCounted--;
                                continue;
                            }
                            break;
                        case EXPONENTIAL:
                            if (referenceY.getAt(i) <= 0)
                            {
                                valuesCounted--;
                                continue;
                            }
                            break;
                        default:
                            break;
                    }

                    min = Math.min(min, referenceX.getAt(i));
                    max = Math.max(max, referenceX.getAt(i));
                    switch (type)
                    {
                        case LINEAR:
                            valX = referenceX.getAt(i);
                            valY = referenceY.getAt(i);
                            break;
                        case LOGARITHMIC:
                            valX = Math.log(referenceX.getAt(i));
                            valY = referenceY.getAt(i);
                            break;
                        case POTENTIAL:
                            valX = Math.log(referenceX.getAt(i));
                            valY = Math.log(referenceY.getAt(i));
                            break;
                        case EXPONENTIAL:
                            valX = referenceX.getAt(i);
                            valY = Math.log(referenceY.getAt(i));
                            break;
                        default:
                            break;
                    }

                    sumX += valX;
                    sumY += valY;
                    sumXX += valX * valX;
                    sumXY += valX * valY;
                }

                // Every point was filtered out, so a and b keep their previous values, which are 1
                // and 0 before any fit.
                if (valuesCounted <= 0)
                {
                    return;
                }
                xQ = sumX / valuesCounted;
                yQ = sumY / valuesCounted;
                sXX = sumXX - valuesCounted * xQ * xQ;
                sXY = sumXY - valuesCounted * xQ * yQ;

                // All counted x are equal, e.g. a single point, so no slope exists and a and b
                // keep their previous values.
                if (sXX == 0)
                {
                    return;
                }
                a = sXY / sXX;
                b = yQ - (a * xQ);
                break;
            case POLYNOMIAL:
                break;
        }
    }

    /**
     * Fills the trend vectors at the sizes calc gave them. For fitted types it walks x from min in
     * equal steps and evaluates the back-transformed curve; for AVERAGE it writes one trailing
     * mean per full window; for POLYNOMIAL nothing is written.
     */
    protected void calcTrend(double step)
    {
        int values = 0;
        double valX, valY;

        switch(type)
        {
            case LINEAR:
                valX = min;
                // Samples from min once for each preset entry of trendX and trendY.
                for (int i = 0; i < trendX.getSize(); i++)
                {
                    trendX.setAt(i, valX);
                    trendY.setAt(i, a * valX + b);
                    valX += step;
                }
                break;
            case LOGARITHMIC:
                valX = min;
                for (int i = 0; i < trendX.getSize(); i++)
                {
                    trendX.setAt(i, valX);
                    trendY.setAt(i, a * Math.log(valX) + b);
                    valX += step;
                }
                break;
            case POTENTIAL:
                valX = min;
                for (int i = 0; i < trendX.getSize(); i++)
                {
                    trendX.setAt(i, valX);
                    // Evaluates e^(a ln x + b), which equals e^b times x^a.
                    trendY.setAt(i, Math.exp(a * Math.log(valX) + b));
                    valX += step;
                }
                break;
            case EXPONENTIAL:
                valX = min;
                for (int i = 0; i < trendX.getSize(); i++)
                {
                    trendX.setAt(i, valX);
                    trendY.setAt(i, Math.exp(a * valX + b));
                    valX += step;
                }
                break;
            case AVERAGE:
                // Entry i-averageOffset is the mean of y over points i-averageOffset through i,
                // placed at the x of point i; e.g. y 1,2,3,4 with 3 periods gives 2 at the third x
                // and 3 at the fourth.
                values = referenceX.getSize();
                for (int i = averageOffset; i < values; i++)
                {
                    valY = 0;
                    for (int j = i-averageOffset; j <= i; j++)
                    {
                        valY += referenceY.getAt(j);
                    }
                    trendX.setAt(i-averageOffset, referenceX.getAt(i));
                    trendY.setAt(i-averageOffset, valY/averagePeriods);
                }
                break;
        }
    }

    /**
     * Evaluates the curve at one x into solve with the same formulas as calcTrend; for AVERAGE and
     * POLYNOMIAL solve is left untouched.
     */
    protected void calcTrendValue(TENSizeD2D solve, double valX)
    {
        switch(type)
        {
            case LINEAR:
                solve.dx = valX;
                solve.dy = a * valX + b;
                break;
            case LOGARITHMIC:
                solve.dx = valX;
                solve.dy = a * Math.log(valX) + b;
                break;
            case POTENTIAL:
                solve.dx = valX;
                solve.dy = Math.exp(a * Math.log(valX) + b);
                break;
            case EXPONENTIAL:
                solve.dx = valX;
                solve.dy = Math.exp(a * valX + b);
                break;
        }
    }

    /**
     * Rounds up unless d is already whole, since IEEEremainder is 0 only for whole values: 1.5
     * gives remainder -0.5 and then ceil 2, while 3.0 is returned as 3.
     */
    protected int roundUp(double d)
    {
        if (Math.IEEEremainder(d, 1.0) != 0)
        {
            return (int)Math.ceil(d);
        }
        return (int)d;
    }

    /**
     * Floor counterpart of roundUp: 3.33 gives 3, -3.33 gives -4, and whole values are cast
     * unchanged.
     */
    protected int roundDown(double d)
    {
        if (Math.IEEEremainder(d, 1.0) != 0)
        {
            return (int)Math.floor(d);
        }
        return (int)d;
    }
}
