package JalraNex;

//////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Aggregate that keeps one value chosen by comparing each row with the current one.
//
//////////////////////////////////////////////////////////////////////////////////////////////////////

public class MinAggregator extends AggregateFunction {

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public MinAggregator(RowInput inputStream, Expression predExp, RowContext context) {
        super(inputStream,predExp,context);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Main processing method - combine from current min and subject
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected Row accumulate(RowNode min, Row subject) throws Exception {
        // Keeps the subject whenever the current value compares above it, so the kept value is the
        // smaller one under the collation; an empty node takes the first
        // subject.
        min.setValue(
            (min.isEmpty() ? subject :
                 (min.compare(subject,getCollation()) > 0 ? subject : min)).getValue());
        return min;
    }

    @Override
    public boolean requiresComparison() {
        // Reports that this aggregate compares rows, so a collation is needed.
        return true;
    }
}
