/*
 * Builds random sample goods, logistics records and orders and keeps them in static lists shared
 * by every instance. The first construction finds the goods list empty and fills all three lists
 * in a fixed order. Goods come first because each logistics record copies ids from the first
 * goods. Logistics come next because each order draws express ids from them. Later instances reuse
 * the filled lists, and the getters return those same lists, so a caller's edits are seen
 * everywhere.
 */
package com.caltalin.app.test;

import android.util.Log;

import com.caltalin.app.bean.GoodsBean;
import com.caltalin.app.bean.LogisticsBean;
import com.caltalin.app.bean.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * ①生成订单内货品数据库
 * ②生成物流数据与订单数据库
 */
public class GrowUpData {
    //存储所有的商品
    private static List<GoodsBean> goodsBeanList=new ArrayList<>();
    //存储所有的物流信息
    private static List<LogisticsBean> logisticsBeanList=new ArrayList<>();
    //存储所有的订单
    private static List<OrderBean> orderBeanList=new ArrayList<>();
    /**
     * Source of every random id, count and price; each instance has its own.
     */
    private Random random;
    public GrowUpData(){
        random=new Random();
        // Only the goods list is checked, so all three lists are generated together, on the first
        // construction only.
        if (goodsBeanList.size()==0){
            generateGoods();
            generateLogistics();
            generateOrders();
        }
    }
    /*
    *       生成商品数据
    * */

    public void generateGoods(){
        GoodsBean goodsBean;
        for (int i=0;i<10;i++){
            goodsBean=new GoodsBean();
            // nextFloat lies in [0, 1), so the number runs from 0 to 9999999; a draw of 0.5 gives
            // G5000000. Ids are not checked for repeats.
            goodsBean.setGoodId("G"+(int)(random.nextFloat()*10000000));
            goodsBean.setClassId(i);
            // The name is the number i+65 as text, "65" to "74".
            goodsBean.setName(""+(i+65));
            // Prices rise with i: the cost price runs from 100 to 109 and the preferential price
            // from 80 to 89.
            goodsBean.setCostPrice(i+100);
            goodsBean.setPreferentialPrice(i+80);
            goodsBean.setSalesVolume(random.nextInt(100));
            goodsBean.setWeight(81);
            goodsBean.setRetainFreshness(3);
            goodsBean.setRange("全国");
            goodsBeanList.add(goodsBean);
        }
    }
    /*
    *       获取商品数据
    * */
    public List<GoodsBean> getGoodsBeanList(){
        return goodsBeanList;
    }





    /*
    *       自动生成物流数据
    * */



    public void generateLogistics(){
        LogisticsBean logisticsBean;

        // The company is drawn uniformly by index, and 顺丰 appears twice, so it is picked with odds
        // of 2 in 5.
        String expressArray[]= {"申通","圆通","顺丰","韵达","顺丰"};
        SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i=0;i<10;i++){
            logisticsBean=new LogisticsBean();
            logisticsBean.setExpressId("E"+(int)(random.nextFloat()*10000000));
            logisticsBean.setExpressCompany(expressArray[random.nextInt(expressArray.length)]);
            // Courier codes are eight zeros followed by i, e.g. "000000003" for i = 3.
            logisticsBean.setCourier("00000000"+i);
            logisticsBean.setAddressList(getOrderDetailedList());

            logisticsBean.setTime(time.format(new Date()));
            logisticsBean.setGoodIdList(new ArrayList<>());
            // n is 0 to 3, and the record takes the ids of the first n goods, so at least three
            // goods must already exist.
            int n=random.nextInt(4);
            for (int j=0;j<n;j++){
                logisticsBean.getGoodIdList().add(goodsBeanList.get(j).getGoodId());
            }
            logisticsBeanList.add(logisticsBean);
        }
    }
    public List<LogisticsBean> getLogisticsBeanList(){

        return logisticsBeanList;


    }





    /*
     *       随机生成订单数据
     * */

    public void generateOrders(int ...integer){
        OrderBean orderBean;
        String mallName[]={"苹果旗舰店","魅族旗舰店","华为旗舰店","小米旗舰店","OPPO旗舰店"};
        for (int i=0;i<10;i++){
            orderBean=new OrderBean();

            /*
            *       随机生成id随机生成id状态
            * */
            orderBean.setOrderId("D"+(int)(random.nextFloat()*10000000));
            // The state is a random value from 0 to 4.
            orderBean.setOrderState(random.nextInt(5));

            Log.d("orderId",orderBean.getOrderId());
            /*
            *       商户ID订单商品数
            * */
            orderBean.setMallIdList(new ArrayList<>());

            /*
            *       商户名随机索引
            * */
            orderBean.setMallNameList(new ArrayList<>());
            /*
            *       物流随机索引
            * */
            orderBean.setExpressIdList(new ArrayList<>());
            /*
            *       存的商品商户数
             */
            int d=random.nextInt(4)+1;
            // d is 1 to 4 and the loop runs d+1 times, so each order gets 2 to 5 entries, added at
            // the same index to its mall id, mall name and express id lists; logisticsBeanList
            // must not be empty, since nextInt(0) throws.
            for (int n=0;n<d+1;n++){

                orderBean.getMallIdList().add("M"+(int)(random.nextFloat()*10000000));
                orderBean.getMallNameList().add(mallName[random.nextInt(mallName.length)]);
                orderBean.getExpressIdList().add(logisticsBeanList.get(random.nextInt(logisticsBeanList.size())).getExpressId());

            }
            /*
            *       商品图片链接
            * */
            orderBean.setGoodsImgUrlList(new ArrayList<>());
            // y is 0 or 1, which gives either one image entry "0" or two entries "0" and "1".
            int y=random.nextInt(2);
            for (int g=0;g<y+1;g++){
                orderBean.getGoodsImgUrlList().add(""+g);
            }

            // The unit price is a whole number from 0 to 999, and the promotion price is 80% of
            // it: 500 gives 400.0.
            orderBean.setGoodOnePrice((int)(random.nextFloat()*1000));
            orderBean.setGoodsPromotionPrice((float) (orderBean.getGoodOnePrice()*0.8));
            orderBeanList.add(orderBean);
        }

    }

    /*
    *       复制订单先复制原参数的数据后修改对应数据
    * */
    public OrderBean copyGoodsInfo(OrderBean orderBeaninfo){
        // The copy gets a new random id and price but the same mall, name, express and image
        // entries; nextInt(1) always returns 0, so every copy starts in state 0.
        OrderBean orderBean=new OrderBean();
        orderBean.setOrderId("D"+(int)(random.nextFloat()*10000000));
        orderBean.setOrderState(random.nextInt(1));
        orderBean.setMallIdList(new ArrayList<>());
        orderBean.setMallNameList(new ArrayList<>());
        orderBean.setExpressIdList(new ArrayList<>());
        // The loop runs over the mall id list, so the source's name and express lists must be at
        // least as long, as generateOrders makes them.
        for (int i=0;i<orderBeaninfo.getMallIdList().size();i++){
            orderBean.getMallIdList().add(orderBeaninfo.getMallIdList().get(i));
            orderBean.getMallNameList().add(orderBeaninfo.getMallNameList().get(i));
            orderBean.getExpressIdList().add(orderBeaninfo.getExpressIdList().get(i));
        }


        orderBean.setGoodsImgUrlList(new ArrayList<>());
        for (int g=0;g<orderBeaninfo.getGoodsImgUrlList().size();g++){
            orderBean.getGoodsImgUrlList().add(orderBeaninfo.getGoodsImgUrlList().get(g));
        }
        orderBean.setGoodOnePrice((int)(random.nextFloat()*1000));
        // The promotion price comes from the source order's unit price: a source price of 500
        // gives 400.0, whatever price the copy got.
        orderBean.setGoodsPromotionPrice((float) (orderBeaninfo.getGoodOnePrice()*0.8));
        return orderBean;
    }
    /*
    *       获取订单
    * */
    public List<OrderBean> getOrderBeanList(){
        return orderBeanList;

    }


    //生成物流地点
    public List<String> getOrderDetailedList(){
        List<String>orderDetailedList=new ArrayList<>();
        String[] array={"一楼","二楼","三楼","四楼","五楼","六楼","七楼"};
        // n is 0 to 6, and the list holds the first n floor names in order, so it can be empty and
        // never holds the seventh.
        int n=random.nextInt(array.length);
        for (int i=0;i<n;i++){
            orderDetailedList.add(array[i]);
        }
        return orderDetailedList;
    }

    public void selectPrice(OrderBean orderBean){
    }




}
