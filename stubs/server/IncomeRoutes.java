/*
 * Registers the card, pay-password and income endpoints. Every money figure is computed from
 * State.ledger rows filtered by the caller's store, so no balance is kept here. Cards are matched
 * by both store and id, so a card belonging to another store is treated as absent. detailIndex
 * walks from this month back to the oldest ledger month, always reaching at least last month, and
 * sums only income rows. detail and rewards sort rows newest first, and detail pages by the id of
 * the last row already shown, 20 rows at a time. cashout accepts a positive amount with at most
 * two decimals and no more than the balance in cents, then books it as a "cashout" ledger row.
 */
package server;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Card;
import server.State.Chef;
import server.State.Entry;

import static server.State.obj;

/**
 * Stand-in for the backend's money part: bank cards, pay password, the income summary and monthly
 * detail, rewards and cash-out, all read from the one ledger (State.ledger).
 */
final class IncomeRoutes {

    private static final int DEPOSIT_FAILURE = 10017;
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    /** Newest first; rows booked in the same millisecond in reverse booking order. */
    private static final Comparator<Entry> NEWEST_FIRST = Comparator.comparingLong((Entry e) -> e.time)
            .thenComparingInt(e -> Integer.parseInt(e.id)).reversed();

    static void register(BackendServer server) {
        server.route("/v1/income/card-list", r -> {
            List<Object> list = cards(r);
            return obj("cardList", list, "list", list);
        });
        server.route("/v1/income/cashout-index", r -> obj("list", cards(r)));
        server.route("/v1/chef/bind-credit-card", IncomeRoutes::bindCard);
        server.route("/v1/chef/unbind-credit-card", IncomeRoutes::unbindCard);
        server.route("/v1/income/set-pay-pwd", r -> {
            Chef chef = r.chef();
            String pwd = r.need("payPwd");
            if (!pwd.matches("[0-9a-fA-F]{32}")) {
                throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "支付密码格式错误");
            }
            chef.payPwd = pwd;
            return null;
        });
        server.route("/v1/income/index", IncomeRoutes::index);
        server.route("/v1/income/detail-index", IncomeRoutes::detailIndex);
        server.route("/v1/income/detail", IncomeRoutes::detail);
        server.route("/v1/income/cashout-apply", IncomeRoutes::cashout);
        server.route("/v1/income/reward", IncomeRoutes::rewards);
    }

    private static List<Object> cards(Req r) {
        String storeId = r.chef().storeId();
        List<Object> list = new ArrayList<>();
        for (Card c : r.state.cards) {
            if (c.storeId.equals(storeId)) {
                list.add(obj("id", c.id, "cardName", c.cardName, "cardNo", c.cardNo, "cardBank", c.cardBank,
                        "cardType", c.cardType, "createTime", State.format(c.createTime, "yyyy-MM-dd")));
            }
        }
        return list;
    }

    private static Card ownCard(Req r, String id) {
        String storeId = r.chef().storeId();
        for (Card c : r.state.cards) {
            if (c.storeId.equals(storeId) && String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Object bindCard(Req r) {
        String storeId = r.chef().storeId();
        String cardName = r.need("cardName");
        String cardNo = r.need("cardNo").replace(" ", "");
        String bank = r.need("bank");
        String cardType = r.get("cardType") == null ? "0" : r.get("cardType");
        if (!cardNo.matches("\\d{8,30}") || (!cardType.equals("0") && !cardType.equals("1"))) {
            throw new ApiError(BackendServer.ILLEGAL_ARGUMENT, "银行卡信息格式错误");
        }
        for (Card c : r.state.cards) {
            if (c.storeId.equals(storeId) && c.cardNo.equals(cardNo)) {
                throw new ApiError(BackendServer.REFUSED, "该银行卡已绑定");
            }
        }
        Card card = new Card();
        card.id = Integer.parseInt(r.state.newId());
        card.storeId = storeId;
        card.cardName = cardName;
        card.cardNo = cardNo;
        card.cardBank = bank;
        card.cardType = cardType;
        card.createTime = State.now();
        r.state.cards.add(card);
        return null;
    }

    private static Object unbindCard(Req r) {
        Card card = ownCard(r, String.valueOf(r.needInt("id")));
        if (card == null) {
            throw new ApiError(BackendServer.NOT_FOUND, "银行卡不存在");
        }
        r.state.cards.remove(card);
        return null;
    }

    private static Object index(Req r) {
        String storeId = r.chef().storeId();
        State s = r.state;
        return obj("balance", State.money(s.balance(storeId)), "incomeTotal", State.money(s.sum(storeId, "income")),
                "payForMateriel", State.money(s.sum(storeId, "material")), "notAccount", State.money(s.notAccount(storeId)),
                "alreadyCashout", State.money(s.sum(storeId, "cashout")),
                "payForDistribution", State.money(s.sum(storeId, "delivery")), "award", State.money(s.sum(storeId, "reward")));
    }

    private static String month(Entry e) {
        return State.format(e.time, "yyyyMM");
    }

    /** This month, last month, then any older month with ledger rows; total = money in that month. */
    private static Object detailIndex(Req r) {
        String storeId = r.chef().storeId();
        YearMonth month = YearMonth.now();
        YearMonth oldest = month.minusMonths(1);
        for (Entry e : r.state.ledger) {
            if (e.storeId.equals(storeId)) {
                YearMonth m = YearMonth.parse(month(e), MONTH);
                oldest = m.isBefore(oldest) ? m : oldest;
            }
        }
        List<Object> list = new ArrayList<>();
        for (; !month.isBefore(oldest); month = month.minusMonths(1)) {
            String key = month.format(MONTH);
            double total = 0;
            for (Entry e : r.state.ledger) {
                total += e.storeId.equals(storeId) && e.isIncome() && month(e).equals(key) ? e.amount : 0;
            }
            list.add(obj("total", Double.parseDouble(State.money(total)), "month", key,
                    "monthString", month.getYear() + "年" + month.getMonthValue() + "月"));
        }
        return obj("list", list);
    }

    /** Ledger rows of a month, newest first, 20 after the row last_id ("-1": from the start). */
    private static Object detail(Req r) {
        String storeId = r.chef().storeId();
        String month = r.need("month");
        String lastId = r.get("last_id");
        List<Entry> rows = new ArrayList<>();
        for (Entry e : r.state.ledger) {
            if (e.storeId.equals(storeId) && month(e).equals(month)) {
                rows.add(e);
            }
        }
        rows.sort(NEWEST_FIRST);
        int from = 0;
        if (lastId != null && !lastId.equals("-1")) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                from = rows.get(i).id.equals(lastId) ? i + 1 : from;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Entry e : rows.subList(from, Math.min(rows.size(), from + 20))) {
            list.add(obj("id", e.id, "changeAmount", State.money(e.amount), "changeType", e.isIncome() ? "0" : "1",
                    "createTime", State.format(e.time, "MM-dd"), "info", e.info, "time", State.format(e.time, "HH:mm")));
        }
        return obj("list", list, "hasMore", from + 20 < rows.size() ? 1 : 0);
    }

    private static Object cashout(Req r) {
        Chef chef = r.chef();
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.need("cashout").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(DEPOSIT_FAILURE, "请输入正确的提现金额");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            throw new ApiError(DEPOSIT_FAILURE, "请输入正确的提现金额");
        }
        if (State.cents(amount.doubleValue()) > State.cents(r.state.balance(chef.storeId()))) {
            throw new ApiError(DEPOSIT_FAILURE, "提现金额不能超过可提现余额");
        }
        Card card = ownCard(r, r.get("cardId"));
        if (card == null) {
            throw new ApiError(DEPOSIT_FAILURE, "请选择提现银行卡");
        }
        String tail = card.cardNo.substring(Math.max(0, card.cardNo.length() - 4));
        r.state.book(chef.storeId(), "cashout", amount.doubleValue(), "提现至" + card.cardBank + "(" + tail + ")", State.now());
        return null;
    }

    private static Object rewards(Req r) {
        String storeId = r.chef().storeId();
        List<Entry> rows = new ArrayList<>();
        for (Entry e : r.state.ledger) {
            if (e.storeId.equals(storeId) && e.kind.equals("reward")) {
                rows.add(e);
            }
        }
        rows.sort(NEWEST_FIRST);
        int page = r.page();
        List<Object> list = new ArrayList<>();
        for (Entry e : State.page(rows, page, 20)) {
            list.add(obj("title", e.info, "amount", State.money(e.amount),
                    "createTime", State.format(e.time, "yyyy-MM-dd HH:mm")));
        }
        return obj("hasMore", State.hasMore(rows, page, 20), "list", list);
    }

    private IncomeRoutes() {
    }
}
