/*
 * Turns a small SQL dialect into the query model in two stages: tokenize splits the whole text
 * into a token list first, then recursive-descent methods walk that list through the pos cursor,
 * each consuming the tokens of its own rule. Values for '?' are drawn from the parameter list in
 * the order value reaches them, tracked by parameterCount. countParameters runs only the
 * tokenizer.
 */
package JalraNex;

import java.math.BigDecimal;
import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the driver's SQL into the SQL model:
 * SELECT * | col [[AS] alias], ... FROM [catalog.][schema.]table [WHERE cond] [LIMIT n], where cond
 * has = <> != < <= > >= LIKE IN (list | SELECT ...), AND, OR and parentheses; and
 * EXEC procedure [Name = value, ...]. Names may be quoted with [], "" or ``; '?' takes the next
 * parameter value.
 */
final class StatementParser {
    /**
     * Words, numbers, operators and quoted tokens in text order; a quoted token keeps its opening
     * quote so later steps can tell strings from names.
     */
    private final List<String> tokens = new ArrayList<>();
    /**
     * Null when built by countParameters, which only tokenizes.
     */
    private final List<Object> parameters;
    private int pos;
    /**
     * How many '?' have been bound so far; it is also the 1-based index of the last one bound.
     */
    private int parameterCount;

    private StatementParser(String sql, List<Object> parameters) throws SQLSyntaxErrorException {
        this.parameters = parameters;
        tokenize(sql);
    }

    /** The statement; parameters holds the values of the '?'s in order (null for SQL NULL). */
    static QueryStatement parse(String sql, List<Object> parameters) throws SQLSyntaxErrorException {
        StatementParser p = new StatementParser(sql, parameters);
        QueryStatement statement = p.accept("EXEC") || p.accept("EXECUTE") ? p.exec() : p.select();
        p.accept(";");
        if (p.pos < p.tokens.size()) {
            throw new SQLSyntaxErrorException("Unexpected '" + p.tokens.get(p.pos) + "' in: " + sql);
        }
        return statement;
    }

    /** The number of '?'s in the SQL. */
    static int countParameters(String sql) throws SQLSyntaxErrorException {
        int n = 0;
        // A '?' inside quotes stays part of its string token, so 'a?' becomes the single token 'a?
        // and is not counted.
        for (String t : new StatementParser(sql, null).tokens) {
            n += t.equals("?") ? 1 : 0;
        }
        return n;
    }

    private void tokenize(String sql) throws SQLSyntaxErrorException {
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '\'' || c == '[' || c == '"' || c == '`') {
                // a quoted string or name; the token keeps its opening quote, a doubled quote is one
                char close = c == '[' ? ']' : c;
                StringBuilder sb = new StringBuilder().append(c);
                for (i++; ; i++) {
                    if (i >= sql.length()) {
                        throw new SQLSyntaxErrorException("Unclosed " + c + " in: " + sql);
                    }
                    if (sql.charAt(i) == close) {
                        // A doubled closing character stands for one literal character, so 'it''s'
                        // becomes the token 'it's; the closing character itself is never appended.
                        if (i + 1 < sql.length() && sql.charAt(i + 1) == close) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    sb.append(sql.charAt(i));
                }
                tokens.add(sb.toString());
                i++;
                continue;
            }
            // A word starts with a letter, digit, _ or @, or with '-' directly before a digit, and
            // continues over letters, digits, _, @ and #; it takes '.' only when it began with a
            // digit, so 1.5 is one token while dbo.t splits into dbo, . and t.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '-' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
                for (i++; i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '@' || sql.charAt(i) == '#'
                    || sql.charAt(i) == '.' && Character.isDigit(sql.charAt(start))); i++) {
                }
            } else if (sql.startsWith("<>", i) || sql.startsWith("<=", i) || sql.startsWith(">=", i) || sql.startsWith("!=", i)) {
                i += 2;
            } else if ("=<>(),*?;.".indexOf(c) >= 0) {
                i++;
            } else {
                throw new SQLSyntaxErrorException("Unexpected '" + c + "' in: " + sql);
            }
            tokens.add(sql.substring(start, i));
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean accept(String token) {
        if (peek().equalsIgnoreCase(token)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String token) throws SQLSyntaxErrorException {
        if (!accept(token)) {
            throw new SQLSyntaxErrorException("Expected " + token + " but found '" + peek() + "'.");
        }
    }

    private static boolean isKeyword(String t) {
        // These words cannot be bare names, which also lets an implicit alias stop before FROM.
        return t.matches("(?i)FROM|WHERE|LIMIT|AND|OR|AS|LIKE|IN|SELECT|NULL");
    }

    private String name() throws SQLSyntaxErrorException {
        String t = peek();
        // A bracket, double-quoted or back-quoted token is a name and loses its opening character;
        // a single-quoted string starts with neither a letter, _ nor @, so it is rejected below.
        if (t.startsWith("[") || t.startsWith("\"") || t.startsWith("`")) {
            pos++;
            return t.substring(1);
        }
        if (t.isEmpty() || !(Character.isLetter(t.charAt(0)) || t.charAt(0) == '_' || t.charAt(0) == '@') || isKeyword(t)) {
            throw new SQLSyntaxErrorException("Expected a name but found '" + t + "'.");
        }
        pos++;
        return t;
    }

    private SelectStatement select() throws SQLSyntaxErrorException {
        expect("SELECT");
        SelectStatement s = new SelectStatement();
        do {
            if (accept("*")) {
                s.getItems().add(new WildcardItem());
            } else {
                String column = name();
                // An alias follows AS or stands directly after the column: SELECT a b FROM t gives
                // column a aliased b, while a following comma or keyword means no alias.
                String alias = accept("AS") || !peek().isEmpty() && !isKeyword(peek()) && !peek().equals(",") ? name() : null;
                s.getItems().add(new ColumnReference(column, alias));
            }
        } while (accept(","));
        expect("FROM");
        List<String> parts = new ArrayList<>();
        do {
            parts.add(name());
        } while (accept("."));
        // Missing leading parts become null, so t gives (null, null, t) and s.t gives (null, s,
        // t).
        while (parts.size() < 3) {
            parts.add(0, null);
        }
        s.setSource(new TableReference(parts.get(0), parts.get(1), parts.get(2), null));
        if (accept("WHERE")) {
            s.setWhereClause(condition());
        }
        if (accept("LIMIT")) {
            s.setLimit(value());
        }
        return s;
    }

    /** EXEC: the procedure as the table, the parameters as Name = value terms joined by AND. */
    private QueryStatement exec() throws SQLSyntaxErrorException {
        // Each Name = value pair becomes an equality, comma separated and folded left into AND:
        // EXEC p A = 1, B = 'x' gives (A = 1) AND (B = 'x'); with no pairs the WHERE stays null.
        QueryStatement s = new QueryStatement();
        s.setSource(new TableReference(null, null, name(), null));
        QueryExpression where = null;
        while (!peek().isEmpty() && !peek().equals(";")) {
            if (where != null) {
                expect(",");
            }
            ColumnReference input = new ColumnReference(name(), null);
            expect("=");
            QueryExpression term = new ComparisonExpression(input, ComparisonOperator.EQUAL, value());
            where = where == null ? term : new AndExpression(where, term);
        }
        s.setWhereClause(where);
        return s;
    }

    /**
     * OR binds loosest and folds left: a=1 OR b=2 AND c=3 becomes a=1 OR (b=2 AND c=3), since each
     * OR operand is a whole conjunction.
     */
    private QueryExpression condition() throws SQLSyntaxErrorException {
        QueryExpression left = conjunction();
        while (accept("OR")) {
            left = new LogicalCondition(left, LogicalCondition.Operator.OR, conjunction());
        }
        return left;
    }

    private QueryExpression conjunction() throws SQLSyntaxErrorException {
        QueryExpression left = comparison();
        while (accept("AND")) {
            left = new AndExpression(left, comparison());
        }
        return left;
    }

    private QueryExpression comparison() throws SQLSyntaxErrorException {
        if (accept("(")) {
            QueryExpression inner = condition();
            expect(")");
            return inner;
        }
        QueryExpression left = operand();
        if (accept("IN")) {
            expect("(");
            QueryExpression right;
            // IN takes either a nested SELECT, parsed by the same select method, or a comma list
            // of operands.
            if (peek().equalsIgnoreCase("SELECT")) {
                right = select();
            } else {
                List<QueryExpression> values = new ArrayList<>();
                do {
                    values.add(operand());
                } while (accept(","));
                right = new ExpressionList(values);
            }
            expect(")");
            return new ComparisonExpression(left, ComparisonOperator.IN, right);
        }
        String op = peek();
        // Compares the operator symbols with the token ignoring case, skipping IN, which was
        // handled above; != is taken as another spelling of NOT_EQUAL.
        for (ComparisonOperator o : ComparisonOperator.values()) {
            if (o != ComparisonOperator.IN && (o.getSymbol().equalsIgnoreCase(op) || o == ComparisonOperator.NOT_EQUAL && op.equals("!="))) {
                pos++;
                return new ComparisonExpression(left, o, operand());
            }
        }
        throw new SQLSyntaxErrorException("Expected a comparison but found '" + op + "'.");
    }

    private QueryExpression operand() throws SQLSyntaxErrorException {
        String t = peek();
        // Quotes, '?', NULL, a leading digit or a leading '-' mark a literal; anything else is
        // read as a column name.
        return t.startsWith("'") || t.equals("?") || t.equalsIgnoreCase("NULL") || !t.isEmpty() && (Character.isDigit(t.charAt(0)) || t.charAt(0) == '-') ? value() : new ColumnReference(name(), null);
    }

    private ValueExpression value() throws SQLSyntaxErrorException {
        String t = peek();
        pos++;
        if (t.equals("?")) {
            if (parameters == null || parameterCount >= parameters.size()) {
                throw new SQLSyntaxErrorException("No value for parameter " + (parameterCount + 1) + ".");
            }
            parameterCount++;
            // For the second '?', parameterCount becomes 2, so the value comes from
            // parameters.get(1) and is tagged with 2.
            return new ValueExpression(parameters.get(parameterCount - 1), parameterCount);
        }
        if (t.startsWith("'")) {
            // Drops the opening quote; the tokenizer already left the closing one out.
            return new ValueExpression(t.substring(1));
        }
        if (t.equalsIgnoreCase("NULL")) {
            return new ValueExpression(null);
        }
        try {
            // Numbers become BigDecimal, so 1.5 keeps its exact decimal value; a name that reaches
            // here, such as one after LIMIT, is reported as a missing value.
            return new ValueExpression(new BigDecimal(t));
        } catch (NumberFormatException e) {
            throw new SQLSyntaxErrorException("Expected a value but found '" + t + "'.");
        }
    }
}
